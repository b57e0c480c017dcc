/*
 * Declares operations on MemberVo and AuthorityVo: reading a member's authority as a map or a
 * list, listing authorities by member or role index, and saving a role authority. Other members
 * check a request's per-action service security or return it as a map. Two
 * resolvePersonalInfoPolicy overloads accept either Spring MVC's HandlerMethod and ModelAndView or
 * a raw handler with a reflective Method, a view name and a result map. The security checks,
 * policy resolution and savePersonalInfoLog declare throws Exception, so callers must handle or
 * pass on checked failures.
 */
package com.pritevio.common.web.tools;

import com.pritevio.common.web.core.AuthorityVo;
import com.pritevio.common.web.core.MemberVo;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.web.method.HandlerMethod;
import org.springframework.web.servlet.ModelAndView;

public interface SecurityBean {
	public void setBoardId(String boardId);
	public void setBoardFuncId(String boardFuncId);
	public void removeUserAuthority(MemberVo memberVo);
	public int getMemberKey(MemberVo memberVo);
	public Map<String, AuthorityVo> getMemberAuthority(MemberVo memberVo);
	public void resolvePersonalInfoPolicy(MemberVo memberVo, HandlerMethod handler, ModelAndView modelAndView, HttpServletRequest request) throws Exception;
	/**
	 * Variant for reflective invocation, where the handler, method and result map are passed
	 * separately.
	 */
	public void resolvePersonalInfoPolicy(MemberVo memberVo, Object handler, Method method, String view, HttpServletRequest request, Map<String, Object> resultMap) throws Exception;
	public boolean isMemberActionServiceSecurity(MemberVo memberVo, String serviceName, String boardId, String actionName, HttpServletRequest request) throws Exception;
	public Map<String, Object> getMemberActionServiceSecurity(MemberVo memberVo, String serviceName, String boardId, String actionName, HttpServletRequest request) throws Exception;
	public String generateFuncId(Object handler, String func);
	public void savePersonalInfoLog(MemberVo memberVo, String url, Object handler, Method method, String view, String description, Map<String, String[]> parameterMap, Map<String, Object> resultMap) throws Exception;
	public void initializeAuthFunc();
	public List<AuthorityVo> getMemberAuthorityList(int memberIdx);
	public List<AuthorityVo> getRoleAuthorityList(int roleIdx);
	public int setRoleAuthority(AuthorityVo authorityVo);
}
