/*
 * Writes the list found under the model's list key, or else its data key, to the response as a
 * string from StringUtil.obj2String, with no-cache headers.
 */
package com.pritevio.common.web.core;

import com.pritevio.common.tools.utility.StringUtil;

import java.io.OutputStream;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.view.AbstractView;

public class ListingJsonView extends AbstractView {
	protected String contentType = "application/json;charset=UTF-8";

	public String getContentTypet() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void renderMergedOutputModel(Map<String, Object> model, HttpServletRequest request, HttpServletResponse response) throws Exception {
		response.setContentType(this.contentType);
		response.setHeader("Pragma", "no-cache;");
		response.setHeader("Expires", "-1;");
		
		List<Object> list = null;
		// list wins when both keys are present; a value that is not a List fails the cast with
		// ClassCastException.
		if(model.containsKey("list"))
			list = (List<Object>) model.get("list");
		else if(model.containsKey("data"))
			list = (List<Object>) model.get("data");			
		else throw new Exception("ListingJsonView needed list or data key");
		String data = StringUtil.obj2String(list);
		
		// Encoded with the response's character encoding, which the charset in contentType sets; a
		// null string writes an empty body of length 0.
		byte[] b = data != null ? data.getBytes(response.getCharacterEncoding()) : null;
		OutputStream out = response.getOutputStream();		
		if(b != null) out.write(b);
		response.setContentLength(b != null ? b.length : 0);
		out.flush();
		out.close();
	}

}
