package br.gov.altedex.infra.view.jsf.util;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.faces.application.FacesMessage;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;

/**
 * Obtém as mensagens da biblioteca a partir do arquivo de mensagens.
 */
public class MessageUtils
{
	public static final String BUNDLE = "br.gov.altedex.infra.view.jsf.messages";
	
	/**
	 * Cria uma mensagem com o texto da chave, preenchendo os parâmetros ({0}, {1}, ...).
	 */
	public static FacesMessage getMessageFromBundle(FacesMessage.Severity severity, String key, Object... params)
	{
		String text = getStringFromBundle(key, params);
		return new FacesMessage(severity, text, text);
	}
	
	/**
	 * Recupera o texto da chave no idioma da view; uma chave inexistente retorna a própria chave.
	 */
	public static String getStringFromBundle(String key, Object... params)
	{
		FacesContext context = FacesContext.getCurrentInstance();
		Locale locale = (context != null && context.getViewRoot() != null) ? context.getViewRoot().getLocale() : Locale.getDefault();
		String text;
		try
		{
			text = ResourceBundle.getBundle(BUNDLE, locale, MessageUtils.class.getClassLoader()).getString(key);
		}
		catch (MissingResourceException e)
		{
			text = key;
		}
		return (params == null || params.length == 0) ? text : MessageFormat.format(text, params);
	}
	
	/**
	 * O atributo "label" do componente ou, na sua falta, o seu client id.
	 */
	public static String getLabel(FacesContext context, UIComponent component)
	{
		Object label = component.getAttributes().get("label");
		return (label != null) ? label.toString() : component.getClientId(context);
	}
}
