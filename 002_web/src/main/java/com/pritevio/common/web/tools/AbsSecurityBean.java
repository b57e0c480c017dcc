/*
 * Base class for permission checks and personal-information access logging.
 * getMemberActionServiceSecurity builds a program id from service, board and method. It looks that
 * id up as a "funcId/trId" pair in the PROGRAM_LIST pool, filling the pool from PgmService or
 * registering an unknown program. It then matches the pair against the authorities returned by the
 * subclass's getMemberAuthority. Both resolvePersonalInfoPolicy overloads check for a
 * PersonalInfoMethod annotation and pass the request data to the subclass's savePersonalInfoLog.
 */
package com.pritevio.common.web.tools;

import com.pritevio.common.tools.data.PoolData;
import com.pritevio.common.tools.utility.StringUtil;
import com.pritevio.common.web.Constant;
import com.pritevio.common.web.annotation.PersonalInfoMethod;
import com.pritevio.common.web.core.AuthorityVo;
import com.pritevio.common.web.core.MemberVo;
import com.pritevio.common.web.service.PgmService;
import com.pritevio.common.web.service.SecurityDao;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.ui.ModelMap;
import org.springframework.web.method.HandlerMethod;
import org.springframework.web.servlet.ModelAndView;

abstract public class AbsSecurityBean implements SecurityBean{

	public static String authPoolName = "AUTHORITY";
	public static String groupAuthInfoPoolName = "GROUP_AUTHORITY";
	
	/**
	 * boardFuncId is the function id that generateFuncId makes board-specific; boardId is the name
	 * of the service-bean field read to do it.
	 */
	public String boardFuncId = "BOARD";
	public String boardId = "boardId";
	
	protected String queryHeader = "SecurityDao";
	
	@Autowired
	protected SecurityDao securityDao;
	
	@Autowired
	PgmService pgmService;
	
	public AbsSecurityBean(){
		
	}
	
	public AbsSecurityBean(String boardFuncId, String boardId){
		setBoardFuncId(boardFuncId);
		setBoardId(boardId);
	}
	
	public void setBoardId(String boardId){ this.boardId = boardId; }
	
	public void setBoardFuncId(String boardFuncId){ this.boardFuncId = boardFuncId; }
	
	@SuppressWarnings("unchecked")
	@Override
	public void removeUserAuthority(MemberVo memberVo) {
		// Drops the authorities getMemberAuthority cached in the session, so they are read afresh.
		SessionUtil.removeAttribute(SessionUtil.AUTHORITY);
	}
	
	/**
	 * 멤버 디비 고유 키 생성
	 * @param vo
	 * @return
	 */
	public int getMemberKey(MemberVo vo){
		// A null member maps to -1.
		return vo != null ? vo.getMemberIdx() : -1;
	}
	
	/**
	 * 회원 권한 리스트 반환
	 * @param memberVo
	 * @return
	 */
	public abstract Map<String, AuthorityVo> getMemberAuthority(MemberVo memberVo);
	
	@Override
	public void resolvePersonalInfoPolicy(MemberVo memberVo,
			HandlerMethod method, ModelAndView mv,
			HttpServletRequest request) throws Exception {
		if(method==null) throw new Exception("method is null exception");
		// Only handlers carrying PersonalInfoMethod are logged, and the view's model map is passed
		// as the result map.
		if(method.hasMethodAnnotation(PersonalInfoMethod.class)){
			PersonalInfoMethod personalInfoMethod = method.getMethodAnnotation(PersonalInfoMethod.class);
			String url = request.getRequestURL().toString();
			String view = mv.getViewName();
			ModelMap modelMap = mv.getModelMap();
			String description = personalInfoMethod.value();
			Map<String, String[]> parameter = request!=null ? request.getParameterMap() : null;
			savePersonalInfoLog(memberVo,url,method.getBean(),method.getMethod(),view,description,parameter,modelMap);
		}
	}

	@Override
	public void resolvePersonalInfoPolicy(MemberVo memberVo, Object service, Method method, String view, HttpServletRequest request, Map<String, Object> resultMap) throws Exception {
		if(service==null) throw new Exception("service is null exception");
		if(method==null) throw new Exception("method is null exception");
		// Cuts the runtime class name at the first "$" and then at the first "@", so
		// "a.B$$Proxy$$1" becomes "a.B". The annotation is then read from that class's public
		// method with the same name and parameter types.
		String classFullName = ServiceUtil.getTargetBean(service).getClass().getName();
		String className = classFullName.substring(0,classFullName.indexOf("$")<0?classFullName.length():classFullName.indexOf("$"));
		className = className.substring(0,className.indexOf("@")<0?className.length():className.indexOf("@"));
		Method method4Annotation = java.lang.Class.forName(className).getMethod(method.getName(), method.getParameterTypes());
		if(method4Annotation.isAnnotationPresent(PersonalInfoMethod.class)){
			PersonalInfoMethod personalInfoMethod = method4Annotation.getAnnotation(PersonalInfoMethod.class);
			String url = request.getRequestURL().toString();
			String description = personalInfoMethod.value();
			Map<String, String[]> parameter = request!=null ? request.getParameterMap() : null;
			savePersonalInfoLog(memberVo, url, service, method, view, description, parameter, resultMap);
		}
	}

	@Override
	public boolean isMemberActionServiceSecurity(MemberVo memberVo, String service, String boardId, String method, HttpServletRequest request) throws Exception {
		Map<String, Object> auth = getMemberActionServiceSecurity(memberVo, service, boardId, method, request);
		return (Boolean)auth.get("isPass");
	}
	
	@Override
	public Map<String, Object> getMemberActionServiceSecurity(MemberVo memberVo, String service, String boardId, String method, HttpServletRequest request) throws Exception {
		if(service == null) throw new Exception("service is null exception");
		if(method == null) throw new Exception("method is null exception");
		Map<String, AuthorityVo> authoritys = getMemberAuthority(memberVo);
		// Example: service "board", boardId "notice", method "list" gives "board.notice.list";
		// boardId "*" gives "board.list".
		String pgmId = service + (!"*".equals(boardId) ? ("." + boardId) : "") + "." + method;
		String pgmFuncTr = (String)PoolData.get(Constant.PROGRAM_LIST, pgmId);
		
		// On a pool miss the pair is stored under the programId that PgmService returns, and then
		// re-read by pgmId.
		if(pgmFuncTr == null){
			Map<String, Object> p = new LinkedHashMap<String, Object>();
			p.put("service", service);
			p.put("boardId", boardId);
			p.put("method", method);
			Map<String, Object> pgmAuth = pgmService.select(p);
			if(pgmAuth != null){
				PoolData.set(Constant.PROGRAM_LIST, (String)pgmAuth.get("programId"), StringUtil.nvl((String)pgmAuth.get("funcId"), "") + "/" + StringUtil.nvl((String)pgmAuth.get("trId"), ""));
				pgmFuncTr = (String)PoolData.get(Constant.PROGRAM_LIST, pgmId);
			}else{
				// An unknown program with a non-empty service and method is inserted. This call
				// then carries on with a null pair, giving funcId null and an empty trId.
				if(StringUtil.isNotEmpty(service) && StringUtil.isNotEmpty(method)){
					pgmService.insert(p);
				}
			}
		}
		// The pair is split at the first "/": "NOTICE/R" gives funcId "NOTICE" and trId "R". With
		// no "/", the whole string is the funcId and the trId is empty.
		String funcId = (pgmFuncTr!=null && pgmFuncTr.indexOf("/")>=0) ? pgmFuncTr.substring(0, pgmFuncTr.indexOf("/")) : pgmFuncTr;
		String trId = (pgmFuncTr!=null && pgmFuncTr.indexOf("/")>=0) ? pgmFuncTr.substring(pgmFuncTr.indexOf("/")+1) : "";
		
		Map<String, Object> authMap = new HashMap<String, Object>();
		AuthorityVo authVo = authoritys.get(funcId);
		boolean isPass = false;
		// The check passes when the authority's trId contains the program's trId as a substring.
		// For example, "CRUD" passes for "R", and an empty program trId passes any non-null
		// authority trId.
		if(authVo!=null && authVo.getTrId()!=null && authVo.getTrId().indexOf(trId)>=0){
			isPass = true;
		}
		authMap.put("isPass", isPass);
		authMap.put("authority", authVo);
		authMap.put("funcId", funcId);
		authMap.put("trId", trId);
		return authMap;
	}
	
	/**
	 * funcCode 가 BOARD 면 서비스 빈의 boardId 필드 값을 참조하여 해당 게시판에 대한 funcCode 를 생성하는 function
	 * @param service
	 * @param func
	 * @return 게시판에 대한 funcCode
	 */
	public String generateFuncId(Object service, String func){
		// Only a func equal to boardFuncId is rewritten, using the String field named by boardId
		// on the target bean. For example, "BOARD" with a field value of "notice" becomes
		// "BOARD_notice". On any reflection failure the stack trace is printed and func is
		// returned unchanged.
		if(boardFuncId != null && boardFuncId.equals(func)){
			Object clsObj = null;
			try {
				clsObj = ServiceUtil.getTargetBean(service);
				Field bbsIdField = clsObj.getClass().getDeclaredField(boardId);
				bbsIdField.setAccessible(true);
				String bbsId = (String)bbsIdField.get(clsObj);
				func = boardFuncId + "_" + bbsId;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return func;
	}
	
	abstract public void savePersonalInfoLog(MemberVo memberVo, String url, Object service, Method method, String view, String description, Map<String, String[]> parameter, Map<String, Object> resultMap) throws Exception; 
	
	abstract public void initializeAuthFunc();
	
	/**
	 * 회원 권한 리스트
	 * @return
	 */
	abstract public List<AuthorityVo> getMemberAuthorityList(int memberIdx);
	
	/**
	 * 그룹 권한 리스트
	 * @return
	 */
	abstract public List<AuthorityVo> getRoleAuthorityList(int groupIdx);
	
	/**
	 * 권한 수정
	 * @param vo
	 * @return
	 */
	abstract public int setRoleAuthority(AuthorityVo vo);
	
}
