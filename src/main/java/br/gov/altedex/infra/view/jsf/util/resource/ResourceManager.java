package br.gov.altedex.infra.view.jsf.util.resource;

import java.io.IOException;
import java.util.Map;

import javax.faces.context.FacesContext;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The resource manager interface is responsible for create an URL with resource data 
 * encoded and to read and serve a resource to client. It's more than a simple IO handler.
 * <br><br>
 * A flexible interface that permit any type of resources to be read as is 
 * also to be modified within some kind of "reader/writter" in order to include 
 * some client profile features to the resource sent. 
 * <br><br>
 * A example of a modified resource is an "image" sent resized to client, depending the 
 * image size of the client.
 * <br><br>
 * The objetive is to include just small pieces of processing without interfering 
 * on the default component behaviour and not affect performance to the web 
 * application. 
 */
public interface ResourceManager {

	/**
	 * Encode the URL to be used to read the resource.
	 * This URL will be associated to servlet, so it will 
	 * work just if a servlet mapping exists into web.xml
	 * @param context Faces context
	 * @param params Parameters to be sent
	 * @return String with encoded URL
	 */
	public String encodeResourceURL(FacesContext context, Map<String, String> params);

	/**
	 * Encode the URL to be used to read the resource.
	 * Parameters are encoded into this URL.
	 * This URL will be associated to servlet, so it will 
	 * work just if a servlet mapping exists into web.xml
	 * @param context Faces context
	 * @param resourceLoaderType Type of "ResourceLoader"
	 * @param params Parameters to be sent
	 * @return String with encoded URL
	 */
	public String encodeResourceURL(FacesContext context, LOADER_TYPE resourceLoaderType, Map<String, String> params);

	/**
	 * Encode the URL to be used to read the resource. Parameters are 
	 * encoded into this URL. The URL returned is encoded with the current
	 * context.
	 * Use this method when you need to refer to this resource from browser.
	 * This URL will be associated to servlet, so it will work just 
	 * if a servlet mapping exists into web.xml
	 * @param context Faces context
	 * @param params Parameters to be sent
	 * @return String with encoded URL
	 */
	public String encodeResourceURLWithContext(FacesContext context, Map<String, String> params);

	/**
	 * Encode the URL to be used to read the resource. Parameters are 
	 * encoded into this URL. The URL returned is encoded with the current
	 * context.
	 * Use this method when you need to refer to this resource from browser.
	 * This URL will be associated to servlet, so it will work just 
	 * if a servlet mapping exists into web.xml
	 * @param context Faces context
	 * @param resourceLoaderType Type of "ResourceLoader"
	 * @param params Parameters to be sent
	 * @return String with encoded URL
	 */
	public String encodeResourceURLWithContext(FacesContext context, LOADER_TYPE resourceLoaderType, Map<String, String> params);

	/**
	 * Sets the resource to be read. 
	 * @param resourceName Name of resource
	 */
	public void setResource(String resourceName);

	/**
	 * Reads a resource from client asking request and sends 
	 * to client the content of resource in response.
	 * @param context Servlet context
	 * @param request Request from client
	 * @param response Response to the client
	 */
	public void serveResource(ServletContext context, HttpServletRequest request, HttpServletResponse response) throws IOException;
}
