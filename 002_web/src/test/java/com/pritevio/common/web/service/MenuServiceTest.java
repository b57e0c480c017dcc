/*
 * Builds a WWW menu tree through MenuService and grants menus to member level U, with menu B
 * granted only to login kim. It then checks the tree queries that filter by site, position, level
 * and login. The current menu is marked from the request bound to RequestContextHolder. The second
 * test covers required-field failures and the edit and delete paths. Request attributes are reset
 * after each test so a bound request cannot leak into the next one.
 */
package com.pritevio.common.web.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pritevio.common.web.WebTestDb;
import com.pritevio.common.web.core.MenuVo;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.test.context.TestPropertySource;
import org.springframework.test.context.junit.jupiter.SpringJUnitConfig;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

@SpringJUnitConfig(locations = "classpath:spring/context-common-web.xml")
@TestPropertySource("classpath:ct_web_menu.properties")
class MenuServiceTest {

	@Autowired
	MenuService menuService;

	@BeforeAll
	static void createDb() throws Exception {
		WebTestDb.prepare("ct_web_menu.properties");
	}

	@AfterEach
	void unbind() {
		RequestContextHolder.resetRequestAttributes();
	}

	/**
	 * A posted LEFT menu on site WWW, named after its id.
	 */
	static MenuVo menu(String id, String upId, int sortNo, String url) {
		MenuVo m = new MenuVo();
		m.setMenuId(id);
		m.setMenuNm("Menu " + id);
		m.setUpMenuId(upId);
		m.setSiteCd("WWW");
		m.setSortNo(sortNo);
		m.setLnkgUrlAddr(url);
		m.setPstgYn("Y");
		m.setMenuPstn("LEFT");
		return m;
	}

	/**
	 * A level grant: the menu id, the member level and an optional login id.
	 */
	static MenuVo level(String id, String memberLevel, String loginId) {
		MenuVo m = new MenuVo();
		m.setMenuId(id);
		m.setMemberLevel(memberLevel);
		m.setLoginId(loginId);
		return m;
	}

	/** "id[sub,sub]" with a * after the current menu */
	static String tree(List<MenuVo> list) {
		// Both a null list and an empty one render as "", so queries that find nothing compare
		// equal to "".
		return list == null ? "" : list.stream().map(m -> m.getMenuId() + (m.isCurrentMenu() ? "*" : "")
				+ (m.getSubMenuList() == null ? "" : "[" + tree(m.getSubMenuList()) + "]")).collect(Collectors.joining(","));
	}

	@Test
	void menuTreeForMemberLevel() throws Exception {
		// The menus are inserted out of order. The expected trees list them by sortNo.
		menuService.addMenu(menu("B", null, 2, "/intro/index.do"));
		menuService.addMenu(menu("A", null, 1, "/about/index.do"));
		menuService.addMenu(menu("A2", "A", 2, "/about/map.do"));
		menuService.addMenu(menu("A1", "A", 1, "https://www.example.com/bbs/list.do?id=1"));
		menuService.addMenu(menu("A11", "A1", 1, "/bbs/notice/list.do"));
		menuService.addMenu(menu("B1", "B", 1, "/intro/hist.do"));
		for (String id : new String[] {"A", "A1", "A11", "B1"})
			menuService.addMemLevelMenu(level(id, "U", null));
		assertEquals("kim", menuService.addMemLevelMenu(level("B", "U", "kim")).getLoginId());

		MockHttpServletRequest request = new MockHttpServletRequest("GET", "/bbs/view.do");
		RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(request));
		// Lee at level U sees A's branch but not B, whose grant belongs to kim only. B1 is granted
		// to U but is left out because its parent is not visible. A2 has no grant at all. With the
		// request at /bbs/view.do, the expected string marks A1 as current.
		assertEquals("A[A1*[A11]]", tree(menuService.getMbrMenuPstnTreeList("WWW", null, "LEFT", "U", "lee")));
		// The overload without the extra null argument. For kim the grant on B also applies, so B
		// and B1 appear.
		assertEquals("A[A1*[A11]],B[B1]", tree(menuService.getMbrMenuPstnTreeList("WWW", "LEFT", "U", "kim")));
		// Level G has no grants, so the tree is empty.
		assertEquals("", tree(menuService.getMenuTreeList("WWW", null, "LEFT", "G")));
		// Without a level, the whole WWW tree appears, A2 included.
		assertEquals("A[A1*[A11],A2],B[B1]", tree(menuService.getMenuTreeList("WWW")));
		assertEquals("", tree(menuService.getMenuTreeList("WWW", null, "TOP")));
		// All six menus are listed. The first one is a parent, so getHasSubMenu is "Y".
		assertEquals(6, menuService.getAllMenuList().size());
		assertEquals("Y", menuService.getAllMenuList().get(0).getHasSubMenu());
	}

	@Test
	void menuEditsAndRequiredFields() throws Exception {
		MenuVo noName = menu("X", null, 9, "/x/index.do");
		noName.setMenuNm("");
		// An empty menu name makes addMenu throw and leaves no row behind. A grant with neither
		// level nor login also throws.
		assertThrows(Exception.class, () -> menuService.addMenu(noName));
		assertNull(menuService.getMenu("X"));
		assertThrows(Exception.class, () -> menuService.addMemLevelMenu(level("X", null, null)));

		// insertMenu returns a row count, whereas addMenu and removeMenu hand back menu objects.
		assertEquals(1, menuService.insertMenu(menu("C", null, 3, "/c/index.do")));
		menuService.addMenu(menu("C1", "C", 1, "/c/one.do"));
		MenuVo c1 = menuService.getMenu("C1");
		c1.setMenuNm("First of C");
		assertEquals(1, menuService.updateMenu(c1));
		MenuVo cur = new MenuVo();
		cur.setLnkgUrlAddr("/c/one.do");
		// Looking up by link URL gives the menu's own name and its parent's name.
		assertEquals("First of C/Menu C", menuService.getCurrentMenuInfo(cur).get("menuNm") + "/" + menuService.getCurrentMenuInfo(cur).get("upMenuNm"));

		menuService.addMemLevelMenu(level("C1", "U", ""));
		menuService.addMemLevelMenu(level("C1", "M", ""));
		// removeMemLevelMenu returns the removed grant. Removing the same grant a second time
		// throws.
		assertEquals("M", menuService.removeMemLevelMenu(level("C1", "M", null)).getMemberLevel());
		assertThrows(Exception.class, () -> menuService.removeMemLevelMenu(level("C1", "M", null)));
		assertEquals("First of C", menuService.removeMenu(level("C1", null, null)).getMenuNm());
		assertNull(menuService.getMenu("C1"));
		// deleteMenu returns a row count. After it, removeMenu for the same id throws.
		assertEquals(1, menuService.deleteMenu(menuService.getMenu("C")));
		assertThrows(Exception.class, () -> menuService.removeMenu(level("C", null, null)));
	}
}
