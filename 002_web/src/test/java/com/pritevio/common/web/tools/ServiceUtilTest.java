/*
 * Checks that ServiceUtil calls a bean method found by bean name and method name, passing through
 * the parameter map, model, request, response and, when given, redirect attributes. The bean name
 * echoService resolves to EchoService. Before the call, the parameter map gets _service and
 * _method entries, so each test passes a mutable HashMap. The last test unwraps a Spring proxy to
 * reach the target and its methods.
 */
package com.pritevio.common.web.tools;

import static org.junit.jupiter.api.Assertions.*;

import com.pritevio.common.web.WebTestDb;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.FutureTask;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.aop.framework.ProxyFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.test.context.TestPropertySource;
import org.springframework.test.context.junit.jupiter.web.SpringJUnitWebConfig;
import org.springframework.ui.ModelMap;
import org.springframework.web.servlet.mvc.support.RedirectAttributes;
import org.springframework.web.servlet.mvc.support.RedirectAttributesModelMap;

@SpringJUnitWebConfig(locations = "classpath:ct_web_tools.xml")
@TestPropertySource("classpath:ct_web_tools.properties")
class ServiceUtilTest {

	public static class EchoService {
		/**
		 * Records the _service and _method entries and the request URI in the model, and returns
		 * only the rows value.
		 */
		public Map<String, Object> list(Map<String, Object> param, ModelMap model, HttpServletRequest request, HttpServletResponse response) {
			model.put("called", param.get("_service") + "." + param.get("_method") + "@" + request.getRequestURI());
			return Map.of("rows", param.get("rows"));
		}

		/**
		 * Returns the parameter map unchanged, so the caller can see the keys added to it.
		 */
		public Map<String, Object> echo(Map<String, Object> param, ModelMap model, HttpServletRequest request, HttpServletResponse response) {
			return param;
		}

		/**
		 * The form that also takes RedirectAttributes. It adds a flash attribute built from the
		 * name.
		 */
		public Map<String, Object> save(Map<String, Object> param, ModelMap model, HttpServletRequest request, HttpServletResponse response, RedirectAttributes attributes) {
			attributes.addFlashAttribute("msg", "saved " + param.get("name"));
			return param;
		}
	}

	@Autowired
	MockHttpServletRequest request;
	@Autowired
	MockHttpServletResponse response;

	@BeforeAll
	static void createDb() throws Exception {
		WebTestDb.prepare("ct_web_tools.properties");
	}

	@Test
	void serviceMethodInvokeCallsTheNamedBeanMethod() throws Exception {
		request.setRequestURI("/echo.do");
		ModelMap model = new ModelMap();
		Map<String, Object> param = new HashMap<String, Object>(Map.of("rows", 2));
		assertEquals(Map.of("rows", 2), ServiceUtil.serviceMethodInvoke("echoService", "list", param, model, request, response));
		assertEquals("echoService.list@/echo.do", model.get("called"));
		// The shorter overload, without request and response, reaches the same method.
		assertEquals(Map.of("rows", 3), ServiceUtil.serviceMethodInvoke("echoService", "list", new HashMap<String, Object>(Map.of("rows", 3)), model));

		RedirectAttributesModelMap attributes = new RedirectAttributesModelMap();
		Map<String, Object> saved = ServiceUtil.serviceMethodInvoke("echoService", "save", new HashMap<String, Object>(Map.of("name", "kim")), model, request, response, attributes);
		// _method was added to the map before the call, and the flash attribute was set on the
		// given RedirectAttributes.
		assertEquals("save", saved.get("_method"));
		assertEquals("saved kim", attributes.getFlashAttributes().get("msg"));
	}

	@Test
	void serviceMethodInvokeByNameFromAThreadWithoutRequest() throws Exception {
		// Runs on a new thread that has no request bound, and the call by name still reaches echo.
		FutureTask<Map<String, Object>> job = new FutureTask<>(() -> ServiceUtil.serviceMethodInvoke("echoService", "echo", new HashMap<String, Object>(), new ModelMap()));
		new Thread(job).start();
		assertEquals("echo", job.get().get("_method"));
	}

	@Test
	void targetBeanAndMethodsSeenThroughAProxy() throws Exception {
		EchoService target = new EchoService();
		// EchoService implements no interface, so ProxyFactory builds a subclass proxy.
		// getTargetBean unwraps it, and a plain object comes back as it is.
		Object proxy = new ProxyFactory(target).getProxy();
		assertSame(target, ServiceUtil.getTargetBean(proxy));
		assertSame(target, ServiceUtil.getTargetBean(target));
		// getMethod returns every method with that name. Through the proxy they are EchoService's
		// own declarations, and list has exactly one.
		assertEquals(EchoService.class, ServiceUtil.getMethod(proxy, "save")[0].getDeclaringClass());
		assertEquals(1, ServiceUtil.getMethod(proxy, "list").length);
	}
}
