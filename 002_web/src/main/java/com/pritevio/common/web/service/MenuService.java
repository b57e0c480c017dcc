package com.pritevio.common.web.service;

import com.pritevio.common.web.core.MenuVo;

import java.util.List;
import java.util.Map;

/**
 * Menu lookups and edits. Tree methods return root items, with children nested in each item's
 * sub-menu list.
 */
public interface MenuService {

	/**
	 * 전체 메뉴 리스트를 조회한다.
	 */
	public abstract List<MenuVo> getAllMenuList();

	/**
	 * 사이트의 좌측 메뉴를 계층형태로 리스트를 가져온다.   
	 * @param siteCode - 사이트코드
	 */
	public abstract List<MenuVo> getMenuTreeList(String siteCode);

	/**
	 * 사이트의 메뉴를 계층형태로 리스트를 가져온다.   
	 * @param siteCode - 사이트코드
	 * @param menuType - 메뉴접근타입
	 */
	public abstract List<MenuVo> getMenuTypeTreeList(String siteCode, String menuType);

	/**
	 * 사이트의 메뉴를 계층형태로 리스트를 가져온다.   
	 * @param siteCode - 사이트코드
	 * @param menuType - 메뉴접근타입
	 */
	public abstract List<MenuVo> getMenuTreeList(String siteCode, String menuType);

	/**
	 * 사이트의 메뉴를 계층형태로 리스트를 가져온다.   
	 * @param siteCode - 사이트코드
	 * @param menuType - 메뉴접근타입
	 * @param menuPstn - 메뉴표시위치
	 */
	public abstract List<MenuVo> getMenuTreeList(String siteCode, String menuType, String menuPstn);

	/**
	 * 사이트의 메뉴를 표시위치별로 계층형태로 리스트를 가져온다.   
	 * @param siteCode - 사이트코드
	 * @param menuPstn - 메뉴표시위치
	 */
	public abstract List<MenuVo> getMenuPstnTreeList(String siteCode, String menuPstn);

	/**
	 * 사이트의 메뉴를 계층형태로 리스트를 가져온다.   
	 * @param siteCode - 사이트코드
	 * @param menuType - 메뉴접근타입
	 * @param menuPstn - 메뉴표시위치
	 * @param memberLevel - 회원레벨
	 */
	public abstract List<MenuVo> getMenuTreeList(String siteCode, String menuType, String menuPstn, String memberLevel);

	/**
	 * 사이트의 메뉴를 계층형태로 리스트를 가져온다.   
	 * @param siteCode - 사이트코드
	 * @param menuPstn - 메뉴표시위치
	 * @param memberLevel - 회원레벨
	 */
	public abstract List<MenuVo> getMbrMenuPstnTreeList(String siteCode, String menuPstn, String memberLevel);

	/**
	 * 사이트의 메뉴를 계층형태로 리스트를 가져온다.   
	 * @param siteCode - 사이트코드
	 * @param menuPstn - 메뉴표시위치
	 * @param memberLevel - 회원레벨
	 * @param lgnId - 회원 아이디
	 */
	public abstract List<MenuVo> getMbrMenuPstnTreeList(String siteCode, String menuPstn, String memberLevel, String lgnId);

	/**
	 * 사이트의 메뉴를 계층형태로 리스트를 가져온다.   
	 * @param siteCode - 사이트코드
	 * @param menuType - 메뉴접근타입
	 * @param menuPstn - 메뉴표시위치
	 * @param memberLevel - 회원레벨
	 * @param loginId - 회원 아이디
	 */
	public abstract List<MenuVo> getMbrMenuPstnTreeList(String siteCode, String menuType, String menuPstn, String memberLevel, String loginId);

	/**
	 * list 로 존재하는 메뉴 정보를 tree 구조로 구성한다.
	 * @param menuList
	 */
	public abstract List<MenuVo> makeListToTree(List<MenuVo> menuList);

	/**
	 * Returns one row as a map rather than a MenuVo.
	 */
	public abstract Map<String, Object> getCurrentMenuInfo(MenuVo menuVo);

	/**
	 * Checks the required fields, inserts, and returns the menu re-read by id. Throws on an empty
	 * field or when no row is inserted.
	 */
	public abstract MenuVo addMenu(MenuVo menuVo) throws Exception;

	/**
	 * Deletes the menu and its member-level rows. Returns the menu as it was before deletion.
	 */
	public abstract MenuVo removeMenu(MenuVo menuVo) throws Exception;

	/**
	 * Throws if menu id or member level is empty. An empty login id is stored as "*".
	 */
	public abstract MenuVo addMemLevelMenu(MenuVo menuVo) throws Exception;

	public abstract MenuVo removeMemLevelMenu(MenuVo menuVo) throws Exception;

	/**
	 * Plain insert without the field checks of addMenu. Returns the row count.
	 */
	public abstract int insertMenu(MenuVo menuVo) throws Exception;

	public abstract int updateMenu(MenuVo menuVo) throws Exception;

	public abstract int deleteMenu(MenuVo menuVo) throws Exception;

	public abstract MenuVo getMenu(String menuId);

}
