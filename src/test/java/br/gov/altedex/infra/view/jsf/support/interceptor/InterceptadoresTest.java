/*
 * Tests the interceptor machinery. ManagedBeanInterceptorWrapper checks the signatures of an
 * interceptor class's @Before, @Around and @After methods when it is built, and ProxyFactory wraps
 * a bean so that its calls pass through those methods. The static rastro list records the order in
 * which interceptor and bean code run. Other tests check that a bean's exception reaches the
 * caller unwrapped, that method-level @RolesAllowed overrides class-level @PermitAll, and that
 * both kinds of proxy survive a Java serialization round trip.
 */
package br.gov.altedex.infra.view.jsf.support.interceptor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import br.gov.altedex.infra.view.jsf.FacesMock;
import br.gov.altedex.infra.view.jsf.annotation.After;
import br.gov.altedex.infra.view.jsf.annotation.Around;
import br.gov.altedex.infra.view.jsf.annotation.Before;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.annotation.security.PermitAll;
import javax.annotation.security.RolesAllowed;

import org.junit.Test;

public class InterceptadoresTest {

	/**
	 * Static so that the nested bean and interceptor classes can append to it; the test that reads
	 * it clears it first.
	 */
	static final List<String> rastro = new ArrayList<String>();

	public static class Bean implements Serializable {
		private static final long serialVersionUID = 1L;

		public String ola(String nome) {
			rastro.add("ola");
			return "ola " + nome;
		}

		public String falha(String motivo) {
			throw new IllegalStateException(motivo);
		}
	}

	@PermitAll
	public static class Aberto {
		@RolesAllowed("admin")
		public String restrito() {
			return "restrito";
		}
	}

	public static class Valido {
		@Before
		private void antes(BeanInvocationContext ctx) {
			rastro.add("antes " + ctx.getArguments()[0]);
		}

		@Around
		public Object emTorno(ProceedingInvocationContext ctx) throws Throwable {
			// Proceeds with replaced arguments, so the bean sees "trocado" while @Before saw the
			// caller's argument, then appends "!" to the result.
			return ctx.proceed(new Object[] { "trocado" }) + "!";
		}

		@After
		void depois() {
			rastro.add("depois");
		}
	}

	public static class DoisBefore {
		@Before
		public void a() {
		}

		@Before
		public void b() {
		}
	}

	public static class AroundSemObject {
		@Around
		public String emTorno(ProceedingInvocationContext ctx) {
			return null;
		}
	}

	public static class AfterComOutroParametro {
		@After
		public void depois(Object ctx) {
		}
	}

	@Test
	public void assinaturasInvalidasSaoRecusadasNaCriacao() {
		// Each is refused for its own reason: two @Before methods, an @Around not returning
		// Object, an @After whose parameter is not an invocation context, and a class with no
		// annotated method.
		for (Object pojo : new Object[] { new DoisBefore(), new AroundSemObject(), new AfterComOutroParametro(), new Object() }) {
			try {
				new ManagedBeanInterceptorWrapper(new Bean(), pojo);
				fail(pojo.getClass().getSimpleName());
			} catch (IllegalArgumentException e) {
				// esperado
			}
		}
	}

	@Test
	public void beforeAroundEAfterEnvolvemAChamadaEmOrdem() {
		rastro.clear();
		Bean proxy = (Bean) ProxyFactory.buildManagedBeanProxies(new Bean(), Arrays.<Class<?>> asList(Valido.class));
		assertEquals("ola trocado!", proxy.ola("ana"));
		assertEquals(Arrays.asList("antes ana", "ola", "depois"), rastro);
	}

	@Test
	public void excecaoDoBeanChegaSemInvocationTargetException() {
		Bean proxy = (Bean) ProxyFactory.buildManagedBeanProxies(new Bean(), Arrays.<Class<?>> asList(Valido.class));
		try {
			// The @Around method replaces the argument, so the exception carries "trocado", not
			// "ana".
			proxy.falha("ana");
			fail();
		} catch (IllegalStateException e) {
			assertEquals("trocado", e.getMessage());
		}
	}

	@Test(expected = SecurityException.class)
	public void rolesAllowedDoMetodoValeSobrePermitAllDaClasse() {
		FacesMock.atual();
		((Aberto) ProxyFactory.buildManagedBeanProxies(new Aberto(), Arrays.<Class<?>> asList(RolesMethodInterceptor.class))).restrito();
	}

	@Test
	public void proxyDeBeanSobreviveASerializacaoComSeusInterceptadores() throws Exception {
		Bean proxy = (Bean) ProxyFactory.buildManagedBeanProxies(new Bean(), Arrays.<Class<?>> asList(Valido.class));
		Bean lido = (Bean) reler(proxy);
		assertNotSame(proxy, lido);
		assertEquals("ola trocado!", lido.ola("ana"));
	}

	@Test
	public void proxyLazyDeJndiSobreviveASerializacaoSemFazerLookup() throws Exception {
		Object proxy = ProxyFactory.buildLazyProxyForJNDIResource(Runnable.class, "nao/existe", null);
		Object lido = reler(proxy);
		assertTrue(lido instanceof Runnable);
		assertTrue(lido instanceof SerializationHandler);
		assertNotSame(proxy, lido);
	}

	private static Object reler(Object objeto) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		out.writeObject(objeto);
		out.close();
		return new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
	}
}
