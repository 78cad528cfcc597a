package br.gov.altedex.infra.view.jsf.function;

import java.util.Date;
import java.util.List;

import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;

public class JSFFunctions {

	
	/**
	 * Funcao para encurtar uma string para efeitos de visualizacao.
	 * 
	 * @param mensagem
	 *            - string a ser encurtada
	 * @param size
	 *            - numero de caracteres maximo para visualizacao
	 * @return string encurtada
	 */
	public static String abbreviate(String mensagem, Integer size) {
		// Size must leave room for the three-character "..." suffix. A null size fails on
		// unboxing.
		if (size < 4) {
			throw new IllegalArgumentException("O tamanho minimo da propriedade size deve ser maior ou igual a 4.");
		}
		
		if (mensagem.length() > size) {
			// Example: size 10 keeps 7 characters plus "...", so the result is exactly 10 long.
			return mensagem.substring(0, size - 3) + "...";
		}
		
		return mensagem;
	}

	/**
	 * Funcao para determinar tamanho de uma lista
	 * @param lista - lista a ser contada
	 * @return tamanho da lista
	 */
	public static String sizeOf(List<?> lista) {
		return lista.size() + "";
	}
	
	public static String getContextPath() {
		FacesContext context = FacesContext.getCurrentInstance();
		ExternalContext externalContext = context.getExternalContext();
		
		return externalContext.getRequestContextPath();
	}
	
	/**
	 * Data e hora de hoje
	 */
	public static Date today() {
		return new Date();
	}
}
