/*
 * Exercises content versions on a fresh database. Inserts fill in cntsIdx, lists come newest
 * first, only one entry per cntsId stays active, and changes to one id leave the other ids alone.
 */
package com.pritevio.common.web.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.pritevio.common.web.WebTestDb;
import com.pritevio.common.web.core.CntsVo;

import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.TestPropertySource;
import org.springframework.test.context.junit.jupiter.SpringJUnitConfig;

@SpringJUnitConfig(locations = "classpath:spring/context-common-web.xml")
@TestPropertySource("classpath:ct_web_cnts.properties")
class CntsServiceTest {

	@Autowired
	CntsService cntsService;

	@BeforeAll
	static void createDb() throws Exception {
		WebTestDb.prepare("ct_web_cnts.properties");
	}

	static CntsVo cnts(String id, String text, String activeYn) {
		CntsVo c = new CntsVo();
		c.setCntsId(id);
		c.setCntsCnts(text);
		c.setActiveYn(activeYn);
		return c;
	}

	/** text:activeYn of the list, newest first */
	String list(String cntsId) {
		return cntsService.getCntsList(cntsId).stream().map(c -> c.getCntsCnts() + ":" + c.getActiveYn()).collect(Collectors.joining(","));
	}

	@Test
	void contentVersions() {
		CntsVo v1 = cnts("ABOUT", "v1", "Y");
		// insert returns the affected count and sets cntsIdx on the object passed in, which
		// getCnts and deleteCnts use later.
		assertEquals(1, cntsService.insertCnts(v1));
		cntsService.insertCnts(cnts("OTHER", "o1", "Y"));
		assertEquals("v1", cntsService.getActiveCnts("ABOUT").getCntsCnts());
		CntsVo v2 = cnts("ABOUT", "v2", "N");
		cntsService.insertCnts(v2);
		assertEquals("v2:N,v1:Y", list("ABOUT"));
		assertEquals(v2.getCntsIdx(), cntsService.getCnts(v2.getCntsIdx()).getCntsIdx());
		// The paged list numbers rows from the total downward, so the newer of two entries is 2 of
		// 2.
		assertEquals("2/2", cntsService.getCntsList(Map.of("cntsId", "ABOUT")).stream().map(c -> c.getNo() + "/" + c.getTotRows()).findFirst().get());

		assertEquals(1, cntsService.deleteCnts(v2));
		// After delete the row is gone, not just deactivated.
		assertNull(cntsService.getCnts(v2.getCntsIdx()));
		assertEquals("v1:Y", list("ABOUT"));
	}

	@Test
	void onlyOneActiveEntryPerId() {
		CntsVo a = cnts("RULE", "a", "Y");
		cntsService.insertCnts(a);
		CntsVo b = cnts("RULE", "b", "Y");
		cntsService.insertCnts(b);
		cntsService.insertCnts(cnts("OTHER2", "x", "Y"));
		// Inserting b as active switched a off.
		assertEquals("b:Y,a:N", list("RULE"));

		// Two rows change: a is switched on and b is switched off.
		assertEquals(2, cntsService.setActiveCnts(a.getCntsIdx()));
		assertEquals("b:N,a:Y", list("RULE"));
		assertEquals("a", cntsService.getActiveCnts("RULE").getCntsCnts());

		b.setCntsCnts("b2");
		// Updating the text keeps b's active flag as it was.
		assertEquals(1, cntsService.updateCnts(b));
		assertEquals("b2:Y,a:N", list("RULE"));
		assertEquals("x:Y", list("OTHER2"));
	}
}
