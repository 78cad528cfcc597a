package br.gov.altedex.infra.view.jsf.converter;

import br.gov.altedex.infra.view.jsf.util.MessageUtils;

import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import javax.faces.application.FacesMessage;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.convert.Converter;
import javax.faces.convert.ConverterException;

import org.apache.log4j.Logger;

/**
 * Converter utilizado para formatar Strings a partir de uma máscara.<br>
 * <br>
 * A máscara deverá indicar qualquer posição com número com o uso de <b>9</b>.
 * Os demais caracteres serão mantidos inalterados. <br>
 * <br>
 * É possível haver números à esquerda da máscara. Para isso os carecteres serão
 * verificados da direita para esquerda e alinhados conforme a máscara.
 * 
 * 
 */
public class MascaraConverter implements Converter, Serializable {

	private static final long serialVersionUID = 5519217041957480513L;
	private static final Logger log = Logger
			.getLogger(MascaraConverter.class);

	/**
	 * Chave para o arquivo de mensagens referente ao erro ao tentar converter
	 * a String para o tipo do campo.
	 */
	public static final String ERRORTYPE = "br.gov.altedex.dtpInfraJsf.converter.ERROR_TYPE";
	/**
	 * Chave para o arquivo de mensagens referente ao tipo de erro ao tentar
	 * converter a String em um número.
	 */
	public static final String ERRORNUMBER = "br.gov.altedex.dtpInfraJsf.converter.ERROR_NUMBER";
	/**
	 * Chave para o arquivo de mensagens referente ao erro genérico ao ocorrer
	 * ao converter a String em um número.
	 */
	public static final String ERROR = "br.gov.altedex.dtpInfraJsf.converter.ERROR";

	private String mascara;

	public String getMascara() {
		return mascara;
	}

	public void setMascara(String mascara) {
		this.mascara = mascara;
	}

	/**
	 * {@inheritDoc}
	 */
	public Object getAsObject(FacesContext context, UIComponent comp,
			String value) {

		log.debug("Converte para Objeto " + value);

		// Blank input converts to null.
		if ("".equals(value.trim())) {
			return null;
		}

		try {
			// Every non-digit is removed before construction, so "123.456-7" becomes "1234567".
			value = value.replaceAll("[^0-9]*", "");

			// The target type comes from the "value" expression and must have a public String
			// constructor.
			Class<?> classe = comp.getValueExpression("value").getType(
					context.getELContext());
			Constructor<?> construtor = classe.getConstructor(String.class);
			return construtor.newInstance(value);
		} catch (InvocationTargetException e) {
			log.error(e.getMessage(), e);
			// Reflection wraps the constructor's NumberFormatException, so it is told apart here.
			FacesMessage message = MessageUtils.getMessageFromBundle(
					FacesMessage.SEVERITY_ERROR, e.getCause() instanceof NumberFormatException ? ERRORNUMBER : ERRORTYPE);
			throw new ConverterException(message);
		} catch (NumberFormatException e) {
			log.error(e.getMessage(), e);
			FacesMessage message = MessageUtils.getMessageFromBundle(
					FacesMessage.SEVERITY_ERROR, ERRORNUMBER);
			throw new ConverterException(message);
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			FacesMessage message = MessageUtils.getMessageFromBundle(
					FacesMessage.SEVERITY_ERROR, ERROR);
			throw new ConverterException(message);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public String getAsString(FacesContext context, UIComponent comp,
			Object object) {

		log.debug("Converte para String " + object);

		if (object != null && !object.equals("")) {
			// The slot count is the number of '9' characters, for example 11 for "999.999.999-99".
			String value = mascara.replaceAll("[^9]*", "");
			return format(object.toString(), value.length());
		}
		return "";
	}

	private String format(String string, int length) {
		// The length check uses the raw string, separators included, before stripping. A longer
		// value gives null. A shorter one is left-padded with zeros, so "12345" in 11 slots
		// becomes "00000012345".
		if (string != null && string.length() <= length) {
			string = string.replaceAll("[^0-9]*", "");
			if (string.length() < length) {
				StringBuilder sb = new StringBuilder(length);
				int zeros = length - string.length();
				while (zeros-- != 0) {
					sb.append("0");
				}
				sb.append(string);
				string = sb.toString();
			}
			return applyMask(string);
		}
		return null;

	}

	private String applyMask(String string) {
		// j walks the digit string. Each '9' in the mask takes one digit and every other mask
		// character is copied, so mask "999.999.999-99" with "00000012345" gives "000.000.123-45".
		int j = 0;
		StringBuilder result = new StringBuilder(mascara.length());
		for (int i = 0; i < mascara.length(); i++) {
			if (mascara.charAt(i) == '9') {
				result.append(string.charAt(j++));
			} else {
				result.append(mascara.charAt(i));
			}
		}
		return result.toString();
	}
}
