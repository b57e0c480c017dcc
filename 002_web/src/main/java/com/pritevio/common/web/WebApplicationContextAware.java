package com.pritevio.common.web;

import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * Keeps the application context so ServiceUtil can look beans up when no request is bound
 * (background tasks, beans built while the context starts). Declare it before the other beans.
 */
public class WebApplicationContextAware implements ApplicationContextAware {

	private static ApplicationContext applicationContext = null;

	@Override
	public void setApplicationContext(ApplicationContext ctx) {
		applicationContext = ctx;
	}

	public static ApplicationContext getApplicationContext() {
		return applicationContext;
	}
}
