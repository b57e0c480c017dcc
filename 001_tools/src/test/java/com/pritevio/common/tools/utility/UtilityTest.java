/*
 * Pins utility behaviour by example: NumUtil conversion with fallbacks and stripped prefixes,
 * FileUtil file and directory work in a temp dir, VoUtil lookups by field value, AbsVo map
 * binding, Paging and Page arithmetic, and CamelHashMap key renaming. Each test builds its own
 * inputs; only the temp dir field is shared.
 */
package com.pritevio.common.tools.utility;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.pritevio.common.tools.vo.CamelHashMap;
import com.pritevio.common.tools.vo.FileVo;

class UtilityTest {
	@TempDir
	Path tmp;

	@Test
	void numUtilConvertsWithDefaultsAndDelimiters() throws Exception {
		assertEquals(12, NumUtil.toInt("12", 0));
		assertEquals(5, NumUtil.toInt("x", 5));
		assertEquals(5, NumUtil.toInt(null, 5));
		// A double is truncated toward zero, so 3.9 gives 3.
		assertEquals(3, NumUtil.toInt(3.9d, 0));
		assertEquals(12345678901L, NumUtil.toLong(new BigDecimal("12345678901"), 0));
		assertEquals(1.5, NumUtil.toDouble("1.5", 0));
		// BigDecimal equals compares scale, so this shows the text "1.10" keeps scale 2.
		assertEquals(new BigDecimal("1.10"), NumUtil.toBigDecimal((Object) "1.10", BigDecimal.ZERO));
		assertEquals(BigDecimal.ONE, NumUtil.toBigDecimal("x", BigDecimal.ONE));
		// The second argument is removed before parsing and is a regex, which is why the dollar
		// sign is escaped below.
		assertEquals(42, NumUtil.toInt("#42", "#"));
		assertEquals(1000L, NumUtil.toLong("₩1000", "₩"));
		assertEquals(1.5, NumUtil.toDouble("$1.5", "\\$"));
		// Zero prints with a space and other sizes without one; 1536 bytes gives 1KB, so the
		// fraction is dropped.
		assertEquals("0 Byte", NumUtil.byteToSize(0));
		assertEquals("1023Byte", NumUtil.byteToSize(1023));
		assertEquals("1KB", NumUtil.byteToSize("1536"));
		assertEquals("5MB", NumUtil.byteToSize(5L * 1024 * 1024));
		// A double input gives an empty array here.
		assertArrayEquals(new byte[0], NumUtil.toBitArray(1.5d));
		assertEquals(7, NumberUtil.toInt("7", 0));
	}

	@Test
	void fileUtilReadsWritesAndWalksDirectories() throws Exception {
		File root = tmp.resolve("root").toFile();
		new File(root, "b/bb").mkdirs();
		new File(root, "a").mkdirs();
		File text = new File(root, "note.txt");
		FileUtil.writeFile(text, "가나다", "UTF-8");
		// The final true appends, giving 가나다라 after the earlier write.
		FileUtil.writeFile(text.getPath(), "라", "UTF-8", true);
		assertEquals("가나다라", FileUtil.readFile(text, "UTF-8"));
		FileUtil.writeFile(new File(root, "data.bin"), new byte[] { 1, 2, 3 });
		assertArrayEquals(new byte[] { 1, 2, 3 }, FileUtil.readFile(new File(root, "data.bin").getPath()));

		// Directory a was made after b but comes first, so the children are sorted by name.
		assertEquals(Arrays.asList("a", "b"), Arrays.stream(FileUtil.getChildDirs(root)).map(File::getName).toList());
		// Only note.txt and data.bin count; the subdirectories are left out.
		assertEquals(2, FileUtil.getChildFiles(root).length);
		File[] txt = FileUtil.getChildFiles(root, ".*\\.txt");
		assertEquals(1, txt.length);
		assertEquals("note.txt", txt[0].getName());

		// dirPath is relative, starting at the root folder's own name, and each node's childDirs
		// keeps the same a-then-b order, so index 1 is b.
		Map<String, Object> tree = FileUtil.getDirsTree(new LinkedHashMap<String, Object>(), "", root);
		assertEquals("root", tree.get("dirPath"));
		@SuppressWarnings("unchecked")
		List<Map<String, Object>> children = (List<Map<String, Object>>) tree.get("childDirs");
		assertEquals(2, children.size());
		@SuppressWarnings("unchecked")
		Map<String, Object> bb = ((List<Map<String, Object>>) children.get(1).get("childDirs")).get(0);
		assertEquals("root" + File.separator + "b" + File.separator + "bb", bb.get("dirPath"));

		// deleteDirs empties the folder but keeps the folder itself.
		assertTrue(FileUtil.deleteDirs(root));
		assertTrue(root.isDirectory());
		assertEquals(0, root.list().length);
	}

	@Test
	void voUtilPicksAndCollectsFields() throws Exception {
		List<FileVo> list = Arrays.asList(fileVo("a.txt", "g1"), fileVo("b.txt", "g1"), fileVo("b.txt", "g2"));
		// Arguments after the list are field and value pairs, and every pair must match; with one
		// pair, the first match (index 1) wins.
		assertSame(list.get(2), VoUtil.pickOnList(list, "realName", "b.txt", "fileKey", "g2"));
		assertSame(list.get(1), VoUtil.pickOnList(list, "realName", "b.txt"));
		assertNull(VoUtil.pickOnList(list, "realName", "c.txt"));
		list.get(1).setFileAttachSeq(2);
		// The value is matched with its type: the long field matches 2L, while Integer 2 throws
		// instead of matching.
		assertSame(list.get(1), VoUtil.pickOnList(list, "fileAttachSeq", 2L));
		assertThrows(Exception.class, () -> VoUtil.pickOnList(list, "fileAttachSeq", 2));
		// A field name without a value throws.
		assertThrows(Exception.class, () -> VoUtil.pickOnList(list, "realName"));
		// Values come back in list order, duplicates kept.
		assertArrayEquals(new Object[] { "a.txt", "b.txt", "b.txt" }, VoUtil.getFieldValueList(list, "realName"));
	}

	private static FileVo fileVo(String realName, String fileKey) {
		FileVo vo = new FileVo();
		vo.setRealName(realName);
		vo.setFileKey(fileKey);
		return vo;
	}

	@Test
	void absVoMapsFieldsBothWays() throws Exception {
		FileVo vo = new FileVo();
		Map<String, Object> in = new HashMap<String, Object>();
		in.put("realName", "사진.jpg");
		in.put("fileAttachSeq", "12");
		in.put("orderNo", new String[] { "3" });
		in.put("noSuchField", "x");
		// setMap converts "12" to the long field, takes the first element of a String array for
		// the int field, and ignores keys with no field.
		vo.setMap(in);
		assertEquals("사진.jpg", vo.getRealName());
		assertEquals(12L, vo.getFileAttachSeq());
		assertEquals(3, vo.getOrderNo());

		Map<String, Object> some = vo.getMap("realName", "fileAttachSeq", "noSuchField");
		// Unknown names are skipped, so only two entries remain.
		assertEquals(2, some.size());
		assertEquals(12L, some.get("fileAttachSeq"));
		Map<String, Object> all = vo.getMap();
		assertEquals("사진.jpg", all.get("realName"));
		// The no-argument getMap lists every field, including the unset int hit as 0 and the key
		// regDt.
		assertEquals(0, all.get("hit"));
		assertTrue(all.containsKey("regDt"));

		Paging paging = new Paging();
		// With 10 rows per page as the Paging default, page 2 starts at row 11, and 35 rows need 4
		// pages.
		paging.setMap(new HashMap<String, Object>(Map.of("curPage", "2", "totRows", "35")));
		assertEquals(11, paging.getMap().get("startRow"));
		assertEquals(4, paging.getMap().get("totPage"));
	}

	@Test
	void pagingDerivesRowsAndPageBlock() {
		Paging p = new Paging();
		p.setRowsCountPerPage(10);
		p.setPagesCountPerPage(5);
		p.setTotRows(95);
		p.setCurPage(3);
		// Page 3 of 10 rows covers rows 21 to 30; startRow2 is the zero-based offset 20, and
		// endRow2 stays 30.
		assertEquals(21, p.getStartRow());
		assertEquals(30, p.getEndRow());
		assertEquals(20, p.getStartRow2());
		assertEquals(30, p.getEndRow2());
		// The block of 5 pages holding page 3 is 1 to 5, and 95 rows need 10 pages.
		assertEquals(1, p.getTopPage());
		assertEquals(5, p.getFootPage());
		assertEquals(10, p.getTotPage());
		assertArrayEquals(new int[] { 1, 2, 3, 4, 5 }, p.getPageList());
		// getCurPageRows gives both the one-based startRow and the zero-based startIndex.
		assertEquals(21, p.getCurPageRows().get("startRow"));
		assertEquals(20, p.getCurPageRows().get("startIndex"));
		assertEquals(3, p.getMap().get("curPage"));
	}

	@Test
	void pagingEdges() {
		// first page; Page counts rows from 0
		Page first = new Page();
		// Page also defaults to 10 rows per page but is zero-based, so page 1 covers rows 0 to 9.
		first.setTotRows(95);
		first.setCurPage(1);
		assertEquals(0, first.getStartRow());
		assertEquals(9, first.getEndRow());
		assertEquals(1, first.getTopPage());

		// last page of 95 rows is partial and sits in a partial block of 4 pages per block
		Paging last = new Paging();
		// With 4 pages per block, page 10 falls in the block 9 to 12, which is cut at totPage 10,
		// giving the list {9, 10}; it starts at 9 times 10 plus 1, which is 91.
		last.setPagesCountPerPage(4);
		last.setTotRows(95);
		last.setCurPage(10);
		assertEquals(91, last.getStartRow());
		assertEquals(9, last.getTopPage());
		assertEquals(10, last.getFootPage());
		assertArrayEquals(new int[] { 9, 10 }, last.getPageList());

		// no rows still gives one page
		Paging empty = new Paging();
		// Zero rows still count as one page.
		empty.setTotRows(0);
		empty.setCurPage(1);
		assertEquals(1, empty.getTotPage());
		assertArrayEquals(new int[] { 1 }, empty.getPageList());
	}

	@Test
	void camelHashMapRenamesSnakeKeysUntilSwitchedOff() {
		CamelHashMap map = new CamelHashMap();
		// Upper-case and lower-case snake keys both become camel case, and keySet keeps insertion
		// order.
		map.put("FILE_ATTACH_SEQ", 1);
		map.put("reg_dt", "x");
		assertEquals(Arrays.asList("fileAttachSeq", "regDt"), List.copyOf(map.keySet()));
		// Once switched off, keys are stored as given.
		map.setCamelStatus(false);
		map.put("ORDER_NO", 2);
		assertEquals(2, map.get("ORDER_NO"));
	}
}
