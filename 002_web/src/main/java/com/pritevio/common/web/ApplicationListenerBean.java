/*
 * Calls initializeAuthFunc() on the autowired SecurityBean each time Spring publishes a
 * ContextRefreshedEvent.
 */
package com.pritevio.common.web;

import com.pritevio.common.web.tools.SecurityBean;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationListener;
import org.springframework.context.event.ContextRefreshedEvent;

public class ApplicationListenerBean implements ApplicationListener<ContextRefreshedEvent> {
	@Autowired
	SecurityBean securityBean;
	
	@Override
	public void onApplicationEvent(ContextRefreshedEvent ev) {
		// Failures are only printed, so a failed initialization does not abort the context
		// refresh.
		try {
			securityBean.initializeAuthFunc();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
