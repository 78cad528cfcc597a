/*
 * Checks the resource manager's configured defaults, the URL it builds for a resource, and how it
 * serves a request. A built URL is the default resource path, a number, the loader type and the
 * default suffix, with the resource in the rsrc parameter. Serving reads the loader type and
 * resource back from a request of that shape. A found image is copied into the response with its
 * content type, and a file outside the image folder gets a 404.
 */
package br.gov.altedex.infra.view.jsf.util.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import br.gov.altedex.infra.view.jsf.FacesMock;
import br.gov.altedex.infra.view.jsf.util.ConfigurationLoader;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.Test;

public class DefaultResourceManagerTest {

	@Test
	public void configuracaoAusenteUsaOsPadroes() {
		FacesMock.atual();
		assertEquals(".xhtml", ConfigurationLoader.getInstance().getDefaultSuffix());
		assertEquals("/faces/resource/", ConfigurationLoader.getInstance().getDefaultResourcePath());
	}

	@Test
	public void urlLevaChaveDeCacheTipoDoCarregadorERecurso() {
		ResourceManager manager = ResourceManagerFactory.getInstance(FacesMock.atual());
		// The surrounding spaces are trimmed before the resource is put into the rsrc parameter.
		manager.setResource(" /img/a.png ");
		Map<String, String> params = new HashMap<String, String>();
		params.put("audio", "true");
		String url = manager.encodeResourceURL(null, LOADER_TYPE.CAPTCHA, params);
		// Both parameter orders are accepted because a HashMap's iteration order is not fixed; the
		// digits between the path and the loader type may be any number.
		assertTrue(url, url.matches("/faces/resource/\\d+/CAPTCHA\\.xhtml\\?(audio=true&rsrc=/img/a\\.png|rsrc=/img/a\\.png&audio=true)"));
	}

	@Test
	public void urlServidaVaiAoCarregadorDoTipoComORecurso() throws Exception {
		FacesMock.atual();
		HttpServletRequest request = pedido("/br/gov/altedex/infra/view/jsf/image/reload.png");
		HttpServletResponse response = mock(HttpServletResponse.class);
		final ByteArrayOutputStream corpo = new ByteArrayOutputStream();
		when(response.getOutputStream()).thenReturn(new ServletOutputStream() {
			public void write(int b) {
				corpo.write(b);
			}
		});
		new DefaultResourceManager().serveResource(null, request, response);
		verify(response).setContentType("image/png");
		// A PNG file begins with byte 0x89 followed by "PNG"; ISO-8859-1 maps each byte to one
		// char so the bytes can be compared as text.
		assertEquals("\u0089PNG", new String(corpo.toByteArray(), 0, 4, "ISO-8859-1"));
	}

	@Test
	public void recursoForaDaPastaDeImagensNaoEServido() throws Exception {
		FacesMock.atual();
		HttpServletResponse response = mock(HttpServletResponse.class);
		new DefaultResourceManager().serveResource(null, pedido("/br/gov/altedex/infra/view/jsf/messages.properties"), response);
		verify(response).sendError(HttpServletResponse.SC_NOT_FOUND);
		// Refused before any output: the response's output stream is never even requested.
		verify(response, never()).getOutputStream();
	}

	/**
	 * The path info names the DEFAULT loader type, and rsrc carries the classpath resource to
	 * serve.
	 */
	private static HttpServletRequest pedido(String recurso) {
		HttpServletRequest request = mock(HttpServletRequest.class);
		when(request.getContextPath()).thenReturn("/app");
		when(request.getServletPath()).thenReturn("/faces");
		when(request.getPathInfo()).thenReturn("/resource/1234/DEFAULT.xhtml");
		when(request.getParameter("rsrc")).thenReturn(recurso);
		return request;
	}
}
