/*
 * Exercises how the resolver reads context parameters and rebinds a proxy into a scope, over a
 * FacesMock context built from plain maps for request parameters and for request, session and
 * application attributes. Because the test keeps the maps, changing one after setup changes what
 * the resolver reads.
 */
package br.gov.altedex.infra.view.jsf.el;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import br.gov.altedex.infra.view.jsf.FacesMock;
import br.gov.altedex.infra.view.jsf.support.interceptor.RolesMethodInterceptor;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class ManagedBeanELResolverTest {

	private final Map<String, String> parametros = new HashMap<String, String>();

	private final Map<String, Object> requisicao = new HashMap<String, Object>(), sessao = new HashMap<String, Object>(),
			aplicacao = new HashMap<String, Object>();

	private final ManagedBeanELResolver resolver = new ManagedBeanELResolver();

	@Test
	public void interceptadoresFicamEmOrdemInversaParaQueOPrimeiroConfiguradoRodeAntes() {
		// Names are trimmed and the empty entry between commas is dropped; the expected list is
		// reversed, with the last configured class first.
		parametros.put("BEAN_INTERCEPTORS_LIST", " java.lang.String , ,"
				+ RolesMethodInterceptor.class.getName());
		FacesMock.atual(parametros, requisicao, sessao, aplicacao);
		assertEquals(Arrays.<Class<?>> asList(RolesMethodInterceptor.class, String.class),
				resolver.getApplicationInterceptors());
		assertTrue(resolver.shouldApplyProxy(new Object()));

		// The value is trimmed before it is read, so " TRUE " turns proxying off even while
		// interceptors are configured.
		parametros.put("DISABLE_ALL_INTERCEPTORS", " TRUE ");
		assertFalse(resolver.shouldApplyProxy(new Object()));
	}

	@Test
	public void semInterceptadoresNaoHaProxy() {
		FacesMock.atual(parametros, requisicao, sessao, aplicacao);
		assertFalse(resolver.shouldApplyProxy(new Object()));
	}

	@Test
	public void proxyVoltaAoPrimeiroEscopoQueTemONome() {
		FacesMock.atual(parametros, requisicao, sessao, aplicacao);
		// Only the session entry is replaced and the application copy is left alone; a name found
		// in no scope returns false and adds no request entry.
		sessao.put("bean", "antigo");
		aplicacao.put("bean", "antigo");
		Object proxy = new Object();
		assertTrue(resolver.rebind(proxy, "bean"));
		assertSame(proxy, sessao.get("bean"));
		assertEquals("antigo", aplicacao.get("bean"));
		assertFalse(resolver.rebind(proxy, "outro"));
		assertFalse(requisicao.containsKey("outro"));
	}
}
