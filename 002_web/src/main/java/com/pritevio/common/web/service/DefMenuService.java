/*
 * Builds site menus as trees and maintains menu and member-level menu rows through MenuDao. Each
 * tree overload fills the filters it lacks with null, or with "LEFT" as the position in the
 * one-argument form, and ends in the five-argument getMbrMenuPstnTreeList. That method copies the
 * non-null filters into a MenuVo, runs MenuDao.selectMenuTreeList and hands the flat rows to
 * makeListToTree. makeListToTree nests the rows by menuDepth and flags those whose link shares the
 * current request's directory. The add and remove methods check required fields and throw
 * Exception on missing data or zero affected rows. They return the stored row, read after an
 * insert or before a delete.
 */
package com.pritevio.common.web.service;

import com.pritevio.common.tools.utility.StringUtil;
import com.pritevio.common.web.core.MenuVo;
import com.pritevio.common.web.tools.ServiceUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;

public class DefMenuService implements MenuService {

	Logger log = Logger.getLogger(getClass());
	
	@Autowired 
	MenuDao menuDao;
	
	/* (non-Javadoc)
	 * @see com.pritevio.common.web.service.MenuService#getAllMenuList()
	 */
	@Override
	public List<MenuVo> getAllMenuList() {

		// An empty MenuVo sets no filter fields, and the list is returned flat, without going
		// through makeListToTree.
		MenuVo menuVo = new MenuVo();
		List<MenuVo> menuList = menuDao.selectList("MenuDao.selectMenuTreeList", menuVo);
		return menuList;
	}
	
	/* (non-Javadoc)
	 * @see com.pritevio.common.web.service.MenuService#getMenuTreeList(java.lang.String)
	 */
	@Override
	public List<MenuVo> getMenuTreeList(String siteCode) {
		// Fixes the display position to "LEFT" and leaves menu type and member level null.
		return getMenuPstnTreeList(siteCode, "LEFT");
	}
	
	/* (non-Javadoc)
	 * @see com.pritevio.common.web.service.MenuService#getMenuTypeTreeList(java.lang.String, java.lang.String)
	 */
	@Override
	public List<MenuVo> getMenuTypeTreeList(String siteCode, String menuType) {
		return getMenuTreeList(siteCode, menuType, null);
	}
	
	/* (non-Javadoc)
	 * @see com.pritevio.common.web.service.MenuService#getMenuTreeList(java.lang.String, java.lang.String)
	 */
	@Override
	public List<MenuVo> getMenuTreeList(String siteCode, String menuType) {
		return getMenuTreeList(siteCode, menuType, null);
	}
	
	/* (non-Javadoc)
	 * @see com.pritevio.common.web.service.MenuService#getMenuTreeList(java.lang.String, java.lang.String, java.lang.String)
	 */
	@Override
	public List<MenuVo> getMenuTreeList(String siteCode, String menuType, String menuPstn) {
		return getMenuTreeList(siteCode, menuType, menuPstn, null);
	}
	
	/* (non-Javadoc)
	 * @see com.pritevio.common.web.service.MenuService#getMenuPstnTreeList(java.lang.String, java.lang.String)
	 */
	@Override
	public List<MenuVo> getMenuPstnTreeList(String siteCode, String menuPstn) {
		return getMenuTreeList(siteCode, null, menuPstn);
	}
	
	/* (non-Javadoc)
	 * @see com.pritevio.common.web.service.MenuService#getMenuTreeList(java.lang.String, java.lang.String, java.lang.String, java.lang.String)
	 */
	@Override
	public List<MenuVo> getMenuTreeList(String siteCode, String menuType, String menuPstn, String memberLevel) {
		return getMbrMenuPstnTreeList(siteCode, menuType, menuPstn, memberLevel, null);
	}
	
	/* (non-Javadoc)
	 * @see com.pritevio.common.web.service.MenuService#getMbrMenuPstnTreeList(java.lang.String, java.lang.String, java.lang.String)
	 */
	@Override
	public List<MenuVo> getMbrMenuPstnTreeList(String siteCode, String menuPstn, String memberLevel) {
		return getMenuTreeList(siteCode, null, menuPstn, memberLevel);
	}

	/* (non-Javadoc)
	 * @see com.pritevio.common.web.service.MenuService#getMbrMenuPstnTreeList(java.lang.String, java.lang.String, java.lang.String, java.lang.String)
	 */
	@Override
	public List<MenuVo> getMbrMenuPstnTreeList(String siteCode, String menuPstn, String memberLevel, String lgnId) {
		return getMbrMenuPstnTreeList(siteCode, null, menuPstn, memberLevel, lgnId);
	}
	
	/* (non-Javadoc)
	 * @see com.pritevio.common.web.service.MenuService#getMbrMenuPstnTreeList(java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String)
	 */
	@Override
	public List<MenuVo> getMbrMenuPstnTreeList(String siteCode, String menuType, String menuPstn, String memberLevel, String loginId) {
		// siteCd is set even when null, but the other filters are copied only when non-null, so an
		// absent argument leaves that field untouched on the fresh MenuVo.
		MenuVo menuVo = new MenuVo();
		menuVo.setSiteCd(siteCode);
		
		if (menuType != null) {
			menuVo.setMenuType(menuType);
		}

		if (menuPstn != null) {
			menuVo.setMenuPstn(menuPstn);
		}

		if (memberLevel != null) {
			menuVo.setMemberLevel(memberLevel);
		}

		if (loginId != null) {
			menuVo.setLoginId(loginId);
		}
		
		
		// makeListToTree relies on row order, with each child following its ancestors; nothing
		// here sorts, so that order must come from the statement.
		List<MenuVo> menuList = menuDao.selectList("MenuDao.selectMenuTreeList", menuVo);
		return makeListToTree(menuList);
	}

	/* (non-Javadoc)
	 * @see com.pritevio.common.web.service.MenuService#makeListToTree(java.util.List)
	 */
	@Override
	public List<MenuVo> makeListToTree(List<MenuVo> menuList){
		List<MenuVo> menuTreeList = new ArrayList<MenuVo>();
		// The null checks let this run outside a request; uri then stays null, and no row is
		// flagged as current.
		HttpServletRequest request = ServiceUtil.getRequest();
		String uri = request != null ? request.getRequestURI() : null;
		
		if (uri != null) {
			// Example: /board/list.do?page=2 becomes /board/list.do, then /board/, keeping the
			// trailing slash for the comparison below.
			uri =  uri.replaceFirst("\\?.*$", ""); // uri only path
			uri =  uri.replaceFirst("[^/]*$", ""); // uri only dir path
		}
		

		// Holds the most recent row seen at each depth, keyed by the depth as a string. A later
		// row of the same depth replaces the earlier one, so each child attaches to the nearest
		// preceding row one level up.
		Map<String, MenuVo> pivotMap = new LinkedHashMap<String, MenuVo>();

		MenuVo menuVo = null;
		MenuVo pMenuVo = null;

		// Trace: rows at depths A1, B2, C3, D2, E1 give roots A and E, with A holding B and D, and
		// B holding C.
		for (int i=0; menuList != null && i < menuList.size(); i++) {
			menuVo = menuList.get(i);
			if (menuVo != null) {
			
				String menuUri = menuVo.getLnkgUrlAddr();
				if (menuUri != null) {
					// A leading http or https scheme and host is dropped before the query and file
					// name, so an absolute link and a relative link to the same path both reduce
					// to the same directory, such as /board/.
					menuUri = menuUri.replaceFirst("^http[s]?://[^/]+", "");
					menuUri = menuUri.replaceFirst("\\?.*$", "");
					menuUri = menuUri.replaceFirst("[^/]*$", "");					
				}
				
				// uri 가 메뉴 아이템의 url과 동일한 디렉토리 패스이면 현 위치로 설정함
				if(menuUri != null && menuUri.equals(uri)) {
					// Matching is by directory only, so every row whose link lies in the request's
					// directory gets flagged, not only one.
					menuVo.setCurrentMenu(true);
				}

				// 부모노드로 지정할지도 모를 노드 정보를 보관한다.
				pivotMap.put(Integer.toString(menuVo.getMenuDepth()), menuVo);
				
				if (menuVo.getMenuDepth() == 1) {
					menuTreeList.add(menuVo);
				} else {
					// If no row one level up has been seen yet, for example when the first row has
					// depth 2 or the depth is 0, the row is left out of the result.
					pMenuVo = pivotMap.get(Integer.toString(menuVo.getMenuDepth()-1));
					if (pMenuVo != null) {
						// The child list is created on the first child; a list already present on
						// the parent is appended to.
						if (pMenuVo.getSubMenuList() == null)
							pMenuVo.setSubMenuList(new ArrayList<MenuVo>());

						pMenuVo.getSubMenuList().add(menuVo);					
					}
				}
			}
		}
		return menuTreeList;
	}

	/* (non-Javadoc)
	 * @see com.pritevio.common.web.service.MenuService#getCurrentMenuInfo(com.pritevio.common.web.core.MenuVo)
	 */
	@Override
	public Map<String, Object> getCurrentMenuInfo(MenuVo menuVo) {
		// Returns a raw column map rather than a MenuVo.
		return menuDao.selectOne("MenuDao.selectCurrentMenuInfo", menuVo);
	}

	/* (non-Javadoc)
	 * @see com.pritevio.common.web.service.MenuService#addMenu(com.pritevio.common.web.core.MenuVo)
	 */
	@Override
	public MenuVo addMenu(MenuVo menuVo) throws Exception {
		// Fields are checked in the order menuId, menuNm, siteCd, pstgYn, menuPstn, and the first
		// empty one is named in the exception message.
		if (StringUtil.isEmpty(menuVo.getMenuId()))
			throw new Exception("menuId["+menuVo.getMenuId()+"] is empty.");
		if (StringUtil.isEmpty(menuVo.getMenuNm()))
			throw new Exception("menuNm["+menuVo.getMenuNm()+"] is empty.");
		if (StringUtil.isEmpty(menuVo.getSiteCd()))
			throw new Exception("siteCd["+menuVo.getSiteCd()+"] is empty.");
		if (StringUtil.isEmpty(menuVo.getPstgYn()))
			throw new Exception("pstgYn["+menuVo.getPstgYn()+"] is empty.");
		if (StringUtil.isEmpty(menuVo.getMenuPstn()))
			throw new Exception("menuPstn["+menuVo.getMenuPstn()+"] is empty.");
		
		int row = menuDao.insert("MenuDao.insertMenu", menuVo);
		if (row <= 0)
			throw new Exception("Insert menu["+menuVo.toString()+"] fail.");
		
		// Reads the row back by menuId and returns that row in place of the object passed in.
		menuVo = menuDao.selectOne("MenuDao.getMenuById", menuVo.getMenuId());
		return menuVo;
	}
	
	/* (non-Javadoc)
	 * @see com.pritevio.common.web.service.MenuService#removeMenu(com.pritevio.common.web.core.MenuVo)
	 */
	@Override
	public MenuVo removeMenu(MenuVo menuVo) throws Exception {
		if (StringUtil.isEmpty(menuVo.getMenuId()))
			throw new Exception("menuId["+menuVo.getMenuId()+"] is empty.");

		// The same MenuVo goes to both delete statements, so the caller's memberLevel and loginId
		// are blanked first; the change is visible on the caller's object.
		menuVo.setMemberLevel(null);
		menuVo.setLoginId(null);
		// Read before the deletes, since this is the row the method returns.
		MenuVo rsltVo = menuDao.selectOne("MenuDao.getMenuById", menuVo.getMenuId());
		
		int row = 0;
		row += menuDao.delete("MenuDao.deleteMemLevelMenu", menuVo);
		row += menuDao.delete("MenuDao.deleteMenu", menuVo);
		// The counts from both deletes are summed, so the call succeeds if either statement
		// removed anything; for example, a menu with no level rows still passes through
		// deleteMenu.
		if (row <= 0)
			throw new Exception("delete menu["+menuVo.getMenuId()+"] fail.");
		
		return rsltVo;
	}
	
	/* (non-Javadoc)
	 * @see com.pritevio.common.web.service.MenuService#addMemLevelMenu(com.pritevio.common.web.core.MenuVo)
	 */
	@Override
	public MenuVo addMemLevelMenu(MenuVo menuVo) throws Exception {
		if (StringUtil.isEmpty(menuVo.getMenuId()))
			throw new Exception("menuId["+menuVo.getMenuId()+"] is empty.");
		if (StringUtil.isEmpty(menuVo.getMemberLevel()))
			throw new Exception("memberLevel["+menuVo.getMemberLevel()+"] is empty.");
		// A missing login id becomes "*", the same default removeMemLevelMenu applies, so both
		// methods send the same value.
		if (StringUtil.isEmpty(menuVo.getLoginId()))
			menuVo.setLoginId("*");
		
		int row = menuDao.insert("MenuDao.insertMemLevelMenu", menuVo);
		if (row <= 0)
			throw new Exception("Insert memberLevelMenu ["+menuVo.getMap(new String[] {"menuId", "memberLevel"}).toString()+"] fail.");

		// Reads back with the whole MenuVo as the parameter, including the defaulted login id.
		menuVo = menuDao.selectOne("MenuDao.getMenuByIdLevel", menuVo);
		return menuVo;
	}

	/* (non-Javadoc)
	 * @see com.pritevio.common.web.service.MenuService#removeMemLevelMenu(com.pritevio.common.web.core.MenuVo)
	 */
	@Override
	public MenuVo removeMemLevelMenu(MenuVo menuVo) throws Exception {
		if (StringUtil.isEmpty(menuVo.getMenuId()))
			throw new Exception("menuId["+menuVo.getMenuId()+"] is empty.");
		if (StringUtil.isEmpty(menuVo.getMemberLevel()))
			throw new Exception("memberLevel["+menuVo.getMemberLevel()+"] is empty.");
		if (StringUtil.isEmpty(menuVo.getLoginId()))
			menuVo.setLoginId("*");

		// Read before the delete so it can be returned afterwards.
		MenuVo rsltVo = menuDao.selectOne("MenuDao.getMenuByIdLevel", menuVo);
		
		int row = menuDao.delete("MenuDao.deleteMemLevelMenu", menuVo);
		if (row <= 0)
			throw new Exception("delete memberLevelMenu ["+menuVo.getMap(new String[] {"menuId", "memberLevel"}).toString()+"] fail.");
	
		return rsltVo;
	}
	
	/* (non-Javadoc)
	 * @see com.pritevio.common.web.service.MenuService#insertMenu(com.pritevio.common.web.core.MenuVo)
	 */
	@Override
	public int insertMenu(MenuVo menuVo) throws Exception {
		// These pass-throughs skip the checks and read-back of addMenu and removeMenu; deleteMenu
		// does not run deleteMemLevelMenu as removeMenu does.
		return menuDao.insert("MenuDao.insertMenu", menuVo);
	}
	
	/* (non-Javadoc)
	 * @see com.pritevio.common.web.service.MenuService#updateMenu(com.pritevio.common.web.core.MenuVo)
	 */
	@Override
	public int updateMenu(MenuVo menuVo) throws Exception {
		return menuDao.update("MenuDao.updateMenu", menuVo);
	}
	
	/* (non-Javadoc)
	 * @see com.pritevio.common.web.service.MenuService#deleteMenu(com.pritevio.common.web.core.MenuVo)
	 */
	@Override
	public int deleteMenu(MenuVo menuVo) throws Exception {
		return menuDao.delete("MenuDao.deleteMenu", menuVo);
	}

	/* (non-Javadoc)
	 * @see com.pritevio.common.web.service.MenuService#getMenu(java.lang.String)
	 */
	@Override
	public MenuVo getMenu(String menuId) {
		return menuDao.selectOne("MenuDao.getMenuById", menuId);
	}
	
}
