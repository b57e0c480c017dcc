/*
 * Command-line launcher that maps the first argument to an App class named in the configuration,
 * creates it by reflection and runs it with the remaining -key or -key=value arguments as its
 * parameter map. A -conf option switches the configuration path before the lookup, and -help shows
 * the app's help instead of running it. No arguments or an unknown command print a usage line and
 * the help of each configured command.
 */
package com.pritevio.common.tools.app;

import com.pritevio.common.tools.data.Config;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * main app.
 */
public class Main {

	/**
	 * launch app.
	 *
	 * @param args - runtime parameter.
	 * @throws IllegalAccessException    -
	 * @throws ClassNotFoundException    -
	 * @throws InstantiationException    -
	 * @throws InvocationTargetException -
	 * @throws NoSuchMethodException     -
	 */
	public static void main(final String[] args) throws IllegalAccessException, ClassNotFoundException, InstantiationException, InvocationTargetException, NoSuchMethodException {

		App app = null;
		/**
		 * only jar param. do print help.
		 */
		try {
			// With no arguments only the general usage is printed.
			if (args.length == 0) {
				printHelp();

				return;
			}
		} catch (Exception e) {
		}
		String cmd = args[0];
		Map<String, Object> param = parseParam(args);

		/** do user define config file path. */
		if (param.containsKey("conf")) {
			// Applied before the command lookup below, so that lookup reads the chosen
			// configuration; the key is removed so the app never receives it.
			Config.setConfigPath((String) param.get("conf"));
			param.remove("conf");
		}

		// The command name is a configuration key whose value is the App class name; a null result
		// leaves app null, which leads to the general help.
		String className = Config.getProperty(cmd);
		if (className != null) {
			// Needs a public no-argument constructor and a class that implements App; reflection
			// or cast failures leave main as exceptions.
			app = (App) Class.forName(className).getConstructor().newInstance();
		}

		if (app != null) {
			app.setParameter(param);

			/**
			 * help param. print help info.
			 */
			if (param.containsKey("help")) {
				// -help, with or without a value, shows the app's help and skips run.
				app.printHelp();

				return;
			}
			Map<String, Object> result = app.run();
			/**
			 * print result.
			 */
			printResult(result);
		} else {
			printHelp();
		}
	}

	/**
	 * parse parameter.
	 *
	 * @param args - runtime parameter.
	 * @return parameter Map.
	 */
	protected static Map<String, Object> parseParam(final String[] args) {
		Map<String, Object> param = new HashMap<String, Object>();

		// Index 0 is the command, so options start at 1; arguments without a leading dash, and a
		// lone dash, are ignored. Example: cmd -a=1 -a=2 -b x gives a as String[] {1, 2}, b as an
		// empty string, and drops x.
		for (int i = 1; i < args.length; i++) {
			if (args[i].startsWith("-") && args[i].length() > 1) {
				// Only the first '=' splits, so -k=a=b gives key k and value a=b.
				int idx = args[i].indexOf("=");
				String key = (idx < 0) ?
						args[i].substring(1) :
						args[i].substring(1, idx);
				String value = (idx < 0) ?
						"" :
						args[i].substring(idx + 1);
				if (!param.containsKey(key)) {
					param.put(key, value);
				} else if (param.get(key) instanceof java.lang.String) {
					List<String> list = new ArrayList<String>();
					list.add((String) param.get(key));
					list.add(value);
					// A repeated key turns its String value into a String[], and later repeats
					// copy that array and append, keeping command-line order.
					param.put(key, (list.toArray(new String[list.size()])));
				} else if (param.get(key) instanceof java.lang.String[]) {
					List<String> list = new ArrayList<String>();
					String[] values = ( (String[]) param.get(key));
					for (int index = 0; values != null && index < values.length; index++) {
						list.add(values[index]);
					}
					list.add(value);
					param.put(key, (list.toArray(new String[list.size()])));
				}
			}
		}

		return param;
	}

	/**
	 * print app's return.
	 *
	 * @param result - result map.
	 */
	protected static void printResult(final Map<String, Object> result) {

		// A null result prints nothing; otherwise each entry prints as key : value in the map's
		// iteration order.
		if (result == null) {

			return;
		}

		Iterator<String> iter = result.keySet().iterator();
		while (iter.hasNext()) {
			String key = iter.next();
			System.out.println(key + " : " + result.get(key));
		}
	}

	/**
	 * print main help info.
	 */
	protected static void printHelp() {
		System.out.println("Usage : java -jar <RunableJarName>.jar {cmd} [options]");
		Properties prop = Config.getProperties();
		Iterator<Object> iter = prop.keySet().iterator();
		System.out.println("cmd : ");
		while (iter.hasNext()) {
			String key = (String) iter.next();
			String clsName = Config.getProperty(key);
			// Each command's help comes from a fresh instance; the command name is printed once
			// the class and its printHelp method are found, and any reflection failure skips that
			// command silently.
			try {
				Class<?> cls = Class.forName(clsName);
				Method helpMethod = cls.getMethod("printHelp");
				System.out.println("   " + key);
				helpMethod.invoke(cls.getConstructor().newInstance());
			} catch (ClassNotFoundException|NoSuchMethodException|IllegalAccessException|InvocationTargetException|InstantiationException e) {
			}
		}
	}

}
