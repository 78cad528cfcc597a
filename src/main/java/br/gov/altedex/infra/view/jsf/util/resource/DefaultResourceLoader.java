package br.gov.altedex.infra.view.jsf.util.resource;

import br.gov.altedex.infra.view.jsf.util.WebUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

/**
 * Base implementation of "ResourceLoader", used when the resource must have
 * the content type based on the extension. The resource name must be exactly 
 * setted on "serveResource" method. 
 */
public class DefaultResourceLoader implements ResourceLoader {
	
	private static final String DEFAULT_CONTENT_TYPE = "application/octet-stream";

	private static final Map<String,String> CONTENT_MAP = new HashMap<String,String>();
	static {
		CONTENT_MAP.put(".js", "text/javascript");
		CONTENT_MAP.put(".css", "text/css");
		CONTENT_MAP.put(".xml", "text/xml");
		CONTENT_MAP.put(".gif", "image/gif");
		CONTENT_MAP.put(".jpg", "image/jpeg");
		CONTENT_MAP.put(".jpeg", "image/jpeg");
		CONTENT_MAP.put(".png", "image/png");
		CONTENT_MAP.put(".wav", "audio/x-wav");
	}

	private static Logger logger = Logger.getLogger(DefaultResourceLoader.class);
	
	/**
	 * "contentType" is based on the extension of resource name. 
	 * If the extension does not exists on Map "CONTENT_MAP", 
	 * the value returned will be the default value ("DEFAULT_CONTENT_TYPE").
	 */
	private String getContentType(String resourceName) {
		String result = null;
		if (resourceName != null) {
			int pos = resourceName.lastIndexOf(".");
			if (pos != -1) {
				result = resourceName.substring(pos);
				result = CONTENT_MAP.get(result);
			}
		}
		if (result == null) {
			result = DEFAULT_CONTENT_TYPE;
		}
		return result;
	}

	/* (non-Javadoc)
	 * @see br.gov.altedex.infra.view.jsf.util.resource.ResourceLoader#serveResource(javax.servlet.ServletContext, javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse, java.lang.String)
	 */
	public void serveResource(ServletContext context, HttpServletRequest request, HttpServletResponse response, String resourceName) throws IOException {

		if (resourceName != null && !resourceName.trim().equals("")) {
			
			logger.debug("resourceName = " + resourceName);
			logger.debug("contentType = " + getContentType(resourceName));

			// Only resources inside the image folder are served; any other name gets "not found".
			if (!resourceName.startsWith(IMAGE_DIR) || resourceName.contains("..")) {
				response.sendError(HttpServletResponse.SC_NOT_FOUND);
				return;
			}
			InputStream in = WebUtils.getResourceInputStream(resourceName);
			try {
				response.reset();
				OutputStream out = response.getOutputStream();
				response.setContentType(getContentType(resourceName));
				response.setStatus(HttpServletResponse.SC_OK);
				byte[] buffer = new byte[1024];
				int size = in.read(buffer);
				while(size != -1) {
					out.write(buffer, 0, size);
					size = in.read(buffer);
				}
				out.flush();
			} finally {
				in.close();
			}
		}
	}
	
}
