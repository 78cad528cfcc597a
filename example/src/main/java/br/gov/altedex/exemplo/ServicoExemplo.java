package br.gov.altedex.exemplo;

/**
 * Interface de negócio do exemplo, injetada pelos campos @EJB, @Resource e @Service.
 */
public interface ServicoExemplo {

	String processar(String entrada);
}
