package com.pritevio.common.web.interceptor;

import com.pritevio.common.web.core.MemberVo;
import com.pritevio.common.web.tools.SecurityBean;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.method.HandlerMethod;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.handler.HandlerInterceptorAdapter;

public abstract class AbsPersonalInfoInterceptor extends HandlerInterceptorAdapter {
	
	@Autowired
	SecurityBean securityBean;
	

	@Override
	public void postHandle(HttpServletRequest request, HttpServletResponse response, Object handler, ModelAndView mv) throws Exception {
		
		MemberVo memberVo = getSession();
		// Static resources and other handlers that are no controller method give null.
		HandlerMethod method = handler instanceof HandlerMethod ? (HandlerMethod) handler : null;
		// The personal-info policy is applied only to a controller method with a member in
		// session. Otherwise the model is left exactly as the handler built it.
		if(memberVo != null && method != null) {
			securityBean.resolvePersonalInfoPolicy(memberVo, method, mv, request);
		}
	}
	
	/**
	 * Returns the current member, or null when nobody is logged in.
	 */
	protected abstract MemberVo getSession();

}
