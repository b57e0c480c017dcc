/*
 * Builds a three-level department tree through DeptService, then checks the flattened tree,
 * subtree, child and detail queries before moving and deleting a node. After insertDeptInfo, each
 * DeptVo holds its new key in getDeptIdx. Later inserts use that key as their parent, so the
 * inserts must run in this order. A DEPT_LEVEL code L1 is inserted first so that the detail query
 * can resolve the level name "Office".
 */
package com.pritevio.common.web.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.pritevio.common.web.WebTestDb;
import com.pritevio.common.web.core.DeptVo;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.TestPropertySource;
import org.springframework.test.context.junit.jupiter.SpringJUnitConfig;

@SpringJUnitConfig(locations = "classpath:spring/context-common-web.xml")
@TestPropertySource("classpath:ct_web_dept.properties")
class DeptServiceTest {

	@Autowired
	DeptService deptService;
	@Autowired
	CodeService codeService;

	@BeforeAll
	static void createDb() throws Exception {
		WebTestDb.prepare("ct_web_dept.properties");
	}

	/**
	 * Builds an unsaved department at level L1. A parent index of 0 marks a root.
	 */
	static DeptVo dept(int upDeptIdx, String name, int ordNo) {
		DeptVo d = new DeptVo();
		d.setUpDeptIdx(upDeptIdx);
		d.setDeptName(name);
		d.setDeptLevel("L1");
		d.setOrdNo(ordNo);
		return d;
	}

	/** name:depth:upDeptName:deptIdx1/deptIdx2/deptIdx3 */
	static String rows(List<DeptVo> list) {
		return list.stream().map(d -> d.getDeptName() + ":" + d.getDeptDepth() + ":" + d.getUpDeptName() + ":" + d.getDeptIdx1() + "/" + d.getDeptIdx2() + "/" + d.getDeptIdx3())
				.collect(Collectors.joining(","));
	}

	@Test
	void deptTree() {
		codeService.insertCode("DEPT_LEVEL", "L1", null, null, "Office", null, null, 1, 0);
		DeptVo hq = dept(0, "HQ", 1);
		assertEquals(1, deptService.insertDeptInfo(hq));
		DeptVo dev = dept(hq.getDeptIdx(), "Dev", 2);
		deptService.insertDeptInfo(dev);
		DeptVo sales = dept(hq.getDeptIdx(), "Sales", 1);
		deptService.insertDeptInfo(sales);
		DeptVo team = dept(sales.getDeptIdx(), "Team", 1);
		deptService.insertDeptInfo(team);
		int h = hq.getDeptIdx(), s = sales.getDeptIdx();

		// The full tree is depth-first and ordered by ordNo: Sales (1) and its child Team come
		// before Dev (2), although Dev was inserted first. deptIdx1..3 hold the keys along the
		// path from the root, with 0 past the node's own depth. upDeptName is null for the root.
		assertEquals("HQ:1:null:" + h + "/0/0,Sales:2:HQ:" + h + "/" + s + "/0,Team:3:Sales:" + h + "/" + s + "/" + team.getDeptIdx()
				+ ",Dev:2:HQ:" + h + "/" + dev.getDeptIdx() + "/0", rows(deptService.getFullDeptTreeList()));
		assertEquals("Sales,Team,Dev", deptService.getSubDeptTreeList(h).stream().map(DeptVo::getDeptName).collect(Collectors.joining(",")));
		assertEquals("Team", deptService.getSubDeptTreeList(s).get(0).getDeptName());
		assertEquals("Sales,Dev", deptService.getChildDeptList(h).stream().map(DeptVo::getDeptName).collect(Collectors.joining(",")));
		DeptVo info = deptService.getDeptInfo(team.getDeptIdx());
		assertEquals("Team/Sales/Office", info.getDeptName() + "/" + info.getUpDeptName() + "/" + info.getDeptLevelName());

		// A single update both renames Team and moves it under Dev. Dev's child list then shows
		// the new name.
		team.setDeptName("Team A");
		team.setUpDeptIdx(dev.getDeptIdx());
		assertEquals(1, deptService.updateDeptInfo(team));
		assertEquals("Team A", deptService.getChildDeptList(dev.getDeptIdx()).get(0).getDeptName());
		assertEquals(1, deptService.removeDeptInfo(team.getDeptIdx()));
		// Once the row is removed, getDeptInfo returns null instead of throwing.
		assertNull(deptService.getDeptInfo(team.getDeptIdx()));
	}
}
