/*
 * Makes a set of Mockito mocks of FacesContext, ExternalContext and ServletContext the current
 * FacesContext for unit tests. The class extends FacesContext only to reach the protected
 * setCurrentInstance. Init parameters from both contexts answer from the given map, and servlet
 * attributes live in a private HashMap so that setting and then getting gives the value back. The
 * three scope maps are returned as they are, so a test can inspect what the code under test put in
 * them.
 */
package br.gov.altedex.infra.view.jsf;

import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import java.util.HashMap;
import java.util.Map;

import javax.el.ELContext;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.servlet.ServletContext;

/**
 * Makes a mocked FacesContext current, with init parameters, the three scope maps and a
 * ServletContext whose attributes are kept.
 */
public abstract class FacesMock extends FacesContext {

	public static FacesContext atual(final Map<String, String> parametros, Map<String, Object> requisicao,
			Map<String, Object> sessao, Map<String, Object> aplicacao) {
		FacesContext faces = mock(FacesContext.class);
		ExternalContext externo = mock(ExternalContext.class);
		ServletContext servlet = mock(ServletContext.class);
		final Map<String, Object> atributos = new HashMap<String, Object>();
		when(faces.getExternalContext()).thenReturn(externo);
		when(faces.getELContext()).thenReturn(mock(ELContext.class));
		when(externo.getContext()).thenReturn(servlet);
		when(externo.getRequestMap()).thenReturn(requisicao);
		when(externo.getSessionMap()).thenReturn(sessao);
		when(externo.getApplicationMap()).thenReturn(aplicacao);
		// Lookups read the live map, so later changes to parametros are seen; a missing key gives
		// null.
		when(externo.getInitParameter(anyString())).then(i -> parametros.get(i.getArgument(0)));
		when(servlet.getInitParameter(anyString())).then(i -> parametros.get(i.getArgument(0)));
		when(servlet.getAttribute(anyString())).then(i -> atributos.get(i.getArgument(0)));
		doAnswer(i -> atributos.put(i.getArgument(0), i.getArgument(1))).when(servlet).setAttribute(anyString(), org.mockito.ArgumentMatchers.any());
		// The mock stays current for this thread until another one replaces it, so each test calls
		// atual first.
		setCurrentInstance(faces);
		return faces;
	}

	public static FacesContext atual() {
		// Gives empty, changeable maps for the parameters and all three scopes.
		return atual(new HashMap<String, String>(), new HashMap<String, Object>(), new HashMap<String, Object>(),
				new HashMap<String, Object>());
	}
}
