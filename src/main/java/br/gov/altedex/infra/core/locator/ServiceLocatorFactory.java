package br.gov.altedex.infra.core.locator;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Properties;

/**
 * Cria {@link ServiceLocator}s para o ambiente JNDI padrão ou para o de um servidor aplicacional
 * lógico. O ambiente de cada servidor vem do arquivo <code>serviceLocator.properties</code> na raiz
 * do classpath, com as propriedades JNDI prefixadas pelo nome lógico do servidor, por exemplo:
 * 
 * <pre>
 * servidor.java.naming.factory.initial=...
 * servidor.java.naming.provider.url=...
 * </pre>
 */
public class ServiceLocatorFactory {

	public static final String CONFIGURATION_FILE = "/serviceLocator.properties";

	private static final ServiceLocatorFactory instance = new ServiceLocatorFactory();

	/** Lido uma vez: as propriedades de todos os servidores lógicos. */
	private final Properties configuration = new Properties();

	private ServiceLocatorFactory() {
		InputStream in = ServiceLocatorFactory.class.getResourceAsStream(CONFIGURATION_FILE);
		if (in != null) {
			try {
				configuration.load(in);
				in.close();
			} catch (IOException e) {
				throw new IllegalStateException("Falha ao ler " + CONFIGURATION_FILE, e);
			}
		}
	}

	public static ServiceLocatorFactory getInstance() {
		return instance;
	}

	/**
	 * ServiceLocator do ambiente JNDI padrão (jndi.properties e propriedades do sistema).
	 */
	public ServiceLocator createServiceLocator() {
		return new ServiceLocator(null);
	}

	/**
	 * ServiceLocator do ambiente JNDI configurado para o servidor lógico informado.
	 */
	public ServiceLocator createServiceLocator(String serverName) {
		Hashtable<String, String> environment = new Hashtable<String, String>();
		String prefix = serverName + ".";
		for (String key : configuration.stringPropertyNames()) {
			if (key.startsWith(prefix)) {
				environment.put(key.substring(prefix.length()), configuration.getProperty(key));
			}
		}
		if (environment.isEmpty()) {
			throw new IllegalArgumentException("Servidor " + serverName + " não configurado em " + CONFIGURATION_FILE);
		}
		return new ServiceLocator(environment);
	}
}
