/*
 * Base for App implementations that keeps the parameter map as given, returns it unchanged, and
 * makes terminate do nothing.
 */
package com.pritevio.common.tools.app;

import java.util.Map;

public abstract class AbsApp implements App {

	protected Map<String, Object> param = null;

	@Override
	public void setParameter(Map<String, Object> param) {
		this.param = param;
	}

    @Override
    public Map<String, Object> getParameter() {
	  return param;
    }

    @Override
	public void terminate() {

	}

}
