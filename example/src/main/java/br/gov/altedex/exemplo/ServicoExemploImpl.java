package br.gov.altedex.exemplo;

/**
 * O objeto de negócio que WEB-INF/jetty-env.xml publica no JNDI do Jetty, no lugar do servidor EJB.
 */
public class ServicoExemploImpl implements ServicoExemplo {

	public String processar(String entrada) {
		return entrada.toUpperCase() + " (" + entrada.length() + ")";
	}
}
