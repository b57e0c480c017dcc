package com.pritevio.common.web;

import com.pritevio.common.tools.data.Config;
import com.pritevio.common.web.annotation.BrowserTitle;
import com.pritevio.common.web.core.MemberVo;
import com.pritevio.common.web.exception.AuthorityException;
import com.pritevio.common.web.service.MemberService;
import com.pritevio.common.web.tools.SecurityBean;
import com.pritevio.common.web.tools.ServiceUtil;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.ui.ModelMap;
import org.springframework.web.multipart.commons.CommonsMultipartResolver;

public class DefController {
	
	public String boardFuncId = "BOARD"; //기본 게시판 기능 번호 
	public String pstTtl = "pstTtl"; //제목 키

	@Autowired
	SecurityBean securityBean; 
	
	@Autowired
	MemberService memberService; //행위 로그 기록 
	/**
	 * 컨트롤단 시큐리티빈 공통 적용 
	 * 권한이 없으면 AuthorityException 을 던지고, 권한 정보를 model 에 담은 뒤 행위 로그를 기록한다.
	 * @param 
	 * service : 호출된 서비스 
	 * boardId : 게시판 아이디 
	 * method : 호출된 메소드 
	 * param : 요청된 입력값 
	 * model 
	 * request
	 * response
	 * memberVo : 로그인 회원 
	 */
	protected void authorityCheck(String service, String boardId, String method, Map<String, Object> param, ModelMap model, HttpServletRequest request, HttpServletResponse response, MemberVo memberVo) throws AuthorityException, Exception {
		
		// A null result means no rule applies: the request passes and no "Authority" attribute is
		// added to the model.
		Map<String, Object> authority = securityBean.getMemberActionServiceSecurity(memberVo, service, boardId, method, request);
		String id = memberVo == null ? null : memberVo.getLoginId();
		
		// If the map has no "isPass" entry, unboxing the null throws a NullPointerException rather
		// than an AuthorityException.
		if(authority != null && !(boolean)authority.get("isPass"))
			throw new AuthorityException(id, request.getRequestURI()+" 접근권한이 없습니다.");
		else if(authority != null) {
			model.addAttribute("Authority", authority);
		}
		
		// The log is written only after the check passes, and a logging failure never blocks the
		// request.
		try
		{
			logActLog(service + "."+ method, memberVo, param, request); //행위 로그 기록
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
	}
	
	/**
	 * 개인정보 정책지정 관련 설정 
	 * @param serviceBean
	 * @param methodObject
	 * @param param
	 * @param model
	 * @param request
	 * @param response
	 * @param memberVo
	 * @param result
	 * @throws Exception
	 */
	protected void resolvePersonalInfoPolify(Object serviceBean, Method methodObject, Map<String, Object> param, ModelMap model, HttpServletRequest request, HttpServletResponse response, MemberVo memberVo, Map<String, Object> result) throws Exception{
		securityBean.resolvePersonalInfoPolicy(memberVo, serviceBean, methodObject, (String)result.get("jsp"), request, result);
	}
	
	/**
	 * 브라우저 타이틀 결정 
	 * @param serviceBean
	 * @param methodObject
	 * @param param
	 * @param model
	 * @param request
	 * @param response
	 * @param memberVo
	 * @param result
	 */
	protected void setBrowserTitle(Object serviceBean, Method methodObject, Map<String, Object> param, ModelMap model, HttpServletRequest request, HttpServletResponse response, MemberVo memberVo, Map<String, Object> result){
		String browser_title = null; 
		
		try 
		{
			String classFullName = ServiceUtil.getTargetBean(serviceBean).getClass().getName();
			// Cuts the name at the first "$" so the annotation is read from the declared class.
			// For example, "a.Foo$$EnhancerBySpringCGLIB$$1" becomes "a.Foo".
			String className = classFullName.substring(0,classFullName.indexOf("$") < 0 ? classFullName.length() : classFullName.indexOf("$"));
			Method method4Annotation = Class.forName(className).getMethod(methodObject.getName(), methodObject.getParameterTypes());
			
			if(method4Annotation.isAnnotationPresent(BrowserTitle.class))
			{
				BrowserTitle browserTitle = method4Annotation.getAnnotation(BrowserTitle.class);
				String title = browserTitle.value();
				// Board pages take the post title from result "pstTitle". JSON and download views
				// get no title in either branch.
				if(boardFuncId != null && boardFuncId.equals(title) && !("jsonView".equals((String)result.get("jsp"))) && !("download").equals(((String)result.get("jsp"))) && !("downloadView").equals(((String)result.get("jsp"))))
				{
					browser_title = (String)result.get("pstTitle"); 
				}
				else if(title != null && !"".equals(title) && !("jsonView".equals((String)result.get("jsp"))) && !("download").equals(((String)result.get("jsp"))) && !("downloadView").equals(((String)result.get("jsp"))))
				{
					browser_title = title;
				}
			} 
			// The placeholder is used only when neither the annotation nor the global config gives
			// a title.
			if(browser_title == null && Config.getProperty("Globals.browser.title") == null)
			{	//브라우저 타이틀이 명확히 지정되지 않았을때 
				browser_title = "[Globals.browser.title] 설정하여주세요."; 
			}
		}
		catch (NullPointerException e) 
		{
			e.printStackTrace();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		model.addAttribute("browser_title", browser_title);
	}
	
	/**
	 * actionLog 로깅 
	 * @param actMthd
	 * @param memberVo
	 * @param param
	 * @param request
	 */
	protected void logActLog(String actMthd, MemberVo memberVo, Map<String, Object> param, HttpServletRequest request)
	{
		// Anonymous requests are never logged.
		if(memberVo == null)
			return; 
		Map<String, Object> map = memberVo.getMap("memberIdx", "memberName", "ipAddr", "agent", "loginId");
		map.put("actMthd", actMthd);
		
		Map<String, Object> refInfo = new LinkedHashMap<String, Object>();
		CommonsMultipartResolver multipartResolver = new CommonsMultipartResolver(); 
		// A multipart body is not exposed through getParameterNames, so the already parsed param
		// map is logged instead.
		if(multipartResolver.isMultipart(request)) //파일 업로드인 경우 전달받은 입력값을 사용 
		{
			refInfo.putAll(param);
		}
		else
		{	//일반 폼인 경우 요청 파라미터를 사용 
			Enumeration enumer = request.getParameterNames();
			while(enumer.hasMoreElements())
			{
				String key = (String) enumer.nextElement();
				String[] values = request.getParameterValues(key);
				// One value is stored as a string and several as a list. For example,
				// "a=1&b=2&b=3" gives {a=1, b=[2, 3]}.
				if(values.length == 1)
					refInfo.put(key, values[0]);
				else
					refInfo.put(key, Arrays.asList(values));
			}			
		}
		// Keeps the first 2000 characters of the map's toString, so long input is cut off
		// mid-entry.
		map.put("refInfo", refInfo.toString().length() >= 2000 ? refInfo.toString().substring(0, 2000) : refInfo.toString());
		memberService.insertActLog(map);
	}
}
