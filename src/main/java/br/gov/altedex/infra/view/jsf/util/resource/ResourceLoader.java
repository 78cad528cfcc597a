package br.gov.altedex.infra.view.jsf.util.resource;

import java.io.IOException;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/** 
 * A component resource loader that serves a resource
 * that must be sent to client. 
 * Any implementation of this interface must handler the 
 * content type of the resource and its content.
 */
public interface ResourceLoader {

	public static final String IMAGE_DIR = "/br/gov/altedex/infra/view/jsf/image/";
	public static final String AUDIO_DIR = "/br/gov/altedex/infra/view/jsf/audio/";
	public static final String NOISE_DIR = "/br/gov/altedex/infra/view/jsf/noise/";

	/**
	 * Serves a resource to the client
	 * @param context Servlet context
	 * @param request Client request 
	 * @param response Response to the client 
	 * @param resourceName Name of the resource to be sent to client
	 */
	public void serveResource(ServletContext context, HttpServletRequest request, HttpServletResponse response, String resourceName) throws IOException;
}
