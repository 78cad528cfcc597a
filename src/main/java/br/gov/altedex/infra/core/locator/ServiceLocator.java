package br.gov.altedex.infra.core.locator;

import java.util.Hashtable;

import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * Localiza objetos via JNDI num ambiente definido por {@link ServiceLocatorFactory}.
 */
public class ServiceLocator {

	private Hashtable<String, String> environment;

	ServiceLocator(Hashtable<String, String> environment) {
		this.environment = environment;
	}

	/**
	 * Faz o lookup do nome; uma NamingException vira uma exceção não verificada.
	 */
	public Object lookupObject(String name) {
		try {
			InitialContext context = new InitialContext(environment);
			try {
				return context.lookup(name);
			} finally {
				context.close();
			}
		} catch (NamingException e) {
			throw new IllegalStateException("Falha no lookup JNDI de " + name, e);
		}
	}
}
