package com.pritevio.common.tools.app;

import java.util.Map;

public interface App {

	/**
	 * run application.
	 *
	 * @return result.
	 */
	public Map<String, Object> run();

	/**
	 *
	 * @param param - run parameter.
	 */
	public void setParameter(Map<String, Object> param);

	/**
	 * get parameters.
	 *
	 * @return - parameters.
	 */
	public Map<String, Object> getParameter();

	/**
	 * application instance help.
	 */
	public void printHelp();

	/**
	 * app's terminate connect.
	 */
	public void terminate();

}
