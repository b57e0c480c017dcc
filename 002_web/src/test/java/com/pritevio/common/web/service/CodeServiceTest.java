/*
 * Checks the code service against a database prepared from ct_web_code.properties. It inserts a
 * small tree of AREA codes and one LANG code, then asserts the list returned for each prefix of
 * the cd1/cd2/cd3 key. Each list is flattened to one string by cds, so a single assertEquals
 * checks both content and order. An update and a removal then show the list re-sorted and the
 * removed row gone.
 */
package com.pritevio.common.web.service;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.pritevio.common.web.WebTestDb;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.TestPropertySource;
import org.springframework.test.context.junit.jupiter.SpringJUnitConfig;

@SpringJUnitConfig(locations = "classpath:spring/context-common-web.xml")
@TestPropertySource("classpath:ct_web_code.properties")
class CodeServiceTest {

	@Autowired
	CodeService codeService;

	@BeforeAll
	static void createDb() throws Exception {
		WebTestDb.prepare("ct_web_code.properties");
	}

	/**
	 * Renders each row as cd1/cd2/cd3=vl1#sortNo, joined by commas. A null map entry would print
	 * as "null", so the expected "JP//=" shows that a null cd2 or cd3 given to insertCode comes
	 * back as an empty value.
	 */
	static String cds(List<Map<String, Object>> list) {
		return list.stream().map(m -> m.get("cd1") + "/" + m.get("cd2") + "/" + m.get("cd3") + "=" + m.get("vl1") + "#" + m.get("sortNo"))
				.collect(Collectors.joining(","));
	}

	@Test
	void codeListThroughTheContext() {
		// insertCode returns the affected row count. KR gets sortNo 2 and JP, inserted after it,
		// gets 1, so the expected order proves that lists sort by sortNo rather than by insert
		// order.
		assertEquals(1, codeService.insertCode("AREA", "KR", null, null, "Korea", null, null, 2, 7));
		codeService.insertCode("AREA", "JP", null, null, "Japan", null, null, 1, 7);
		codeService.insertCode("AREA", "KR", "SEL", null, "Seoul", null, null, 3, 7);
		codeService.insertCode("AREA", "KR", "SEL", "GN", "Gangnam", null, null, 4, 7);
		codeService.insertCode("LANG", "ko", null, null, "Korean", null, null, 1, 7);

		assertEquals("JP//=Japan#1,KR//=Korea#2,KR/SEL/=Seoul#3,KR/SEL/GN=Gangnam#4", cds(codeService.getCodeList("AREA")));
		// Each extra key narrows the list to that prefix: the KR row itself plus every code
		// beneath it.
		assertEquals("KR//=Korea#2,KR/SEL/=Seoul#3,KR/SEL/GN=Gangnam#4", cds(codeService.getCodeList("AREA", "KR")));
		assertEquals("KR/SEL/=Seoul#3,KR/SEL/GN=Gangnam#4", cds(codeService.getCodeList("AREA", "KR", "SEL")));
		assertEquals("KR/SEL/GN=Gangnam#4", cds(codeService.getCodeList("AREA", "KR", "SEL", "GN")));
		// The map form takes the group under the key "se" and gives the same kind of list.
		assertEquals("ko//=Korean#1", cds(codeService.getCodeList(Map.of("se", "LANG"))));

		assertEquals(1, codeService.updateCode("AREA", "JP", null, null, "Nippon", null, null, 9, 8));
		assertEquals(1, codeService.removeCode("AREA", "KR", "SEL", "GN", 8));
		// JP, now at sortNo 9, sorts last, and GN no longer appears after removeCode.
		assertEquals("KR//=Korea#2,KR/SEL/=Seoul#3,JP//=Nippon#9", cds(codeService.getCodeList("AREA")));
	}
}
