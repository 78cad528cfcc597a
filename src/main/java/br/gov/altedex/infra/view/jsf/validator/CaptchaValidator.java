package br.gov.altedex.infra.view.jsf.validator;

import br.gov.altedex.infra.view.jsf.component.captcha.core.service.CaptchaServiceFactory;
import br.gov.altedex.infra.view.jsf.util.MessageUtils;

import com.octo.captcha.service.CaptchaServiceException;

import javax.faces.application.FacesMessage;
import javax.faces.component.StateHolder;
import javax.faces.component.UIComponent;
import javax.faces.component.UIInput;
import javax.faces.context.FacesContext;
import javax.faces.validator.Validator;
import javax.faces.validator.ValidatorException;
import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;

/**
 * Validator do captcha: se o valor digitado pelo usuário for diferente do esperado, dispara a criação de uma mensagem de erro.
 */
public class CaptchaValidator implements Validator, StateHolder {

	public static final String VALUEREQUIRED = "br.gov.altedex.dtpInfraJsf.captcha.validator.REQUIRED";
	public static final String TEXTNOTMATCH = "br.gov.altedex.dtpInfraJsf.captcha.validator.NOTMATCH";
	public static final String CAPTCHASERVICEERROR = "br.gov.altedex.dtpInfraJsf.captcha.validator.ERROR";

	private String sessionKeyName;
	private boolean cleanInputOnFail = true;
	private boolean transientValue;

	private static Logger logger = Logger.getLogger(CaptchaValidator.class);

	public CaptchaValidator() {
	}

	/* (non-Javadoc)
	 * @see javax.faces.validator.Validator#validate(javax.faces.context.FacesContext, javax.faces.component.UIComponent, java.lang.Object)
	 */
	public void validate(FacesContext context, UIComponent component, Object value) throws ValidatorException {
		if (!(component instanceof UIInput)) {
			return;
		}
		logger.debug("validator value: " + value);

		String label = MessageUtils.getLabel(context, component);

		// UIComponent tratado como UIInput para poder limpar seu conteúdo com o método resetValue()
		UIInput inputComponent = (UIInput) component;

		try {
			// 1º. SE O VALOR NÃO FOI PREENCHIDO EMITE UM ERRO
			if (value == null || value.toString().trim().equals("")) {
				FacesMessage message = MessageUtils.getMessageFromBundle(FacesMessage.SEVERITY_ERROR, VALUEREQUIRED, label);
				executeOnFail(inputComponent, message);
			}

			// 2º. SE A CHAVE NÃO FOI DEFINIDA COMO PARÂMETRO PASSA A UTILIZAR O ID DA SESSÃO
			String sessionKeyName = this.sessionKeyName;
			if (sessionKeyName == null || sessionKeyName.equals("")) {
				HttpServletRequest request = (HttpServletRequest) context.getExternalContext().getRequest();
				sessionKeyName = request.getSession().getId();
			}

			// 3º. VALIDA DE ACORDO COM QUAL SERVICE, IMAGE OU SOUND, FOI CRIADO NA SESSÃO
			Boolean valid = Boolean.FALSE;
			if (CaptchaServiceFactory.getImageCaptchaService().hasToken(sessionKeyName)) {
				logger.debug("validou imagem");
				valid = CaptchaServiceFactory.getImageCaptchaService().validateResponseForID(sessionKeyName, value.toString().trim());
			}
			else if (CaptchaServiceFactory.getSoundCaptchaService().hasToken(sessionKeyName)) {
				logger.debug("validou som");
				valid = CaptchaServiceFactory.getSoundCaptchaService().validateResponseForID(sessionKeyName, value.toString().trim());
			}

			if (!valid) {
				FacesMessage message = MessageUtils.getMessageFromBundle(FacesMessage.SEVERITY_ERROR, TEXTNOTMATCH, label, value);
				executeOnFail(inputComponent, message);

			}
		}
		catch (CaptchaServiceException e) {
			logger.error(CAPTCHASERVICEERROR, e);
			FacesMessage message = MessageUtils.getMessageFromBundle(FacesMessage.SEVERITY_ERROR, CAPTCHASERVICEERROR, label);
			executeOnFail(inputComponent, message);
		}
	}

	/**
	 * Executa os procedimentos caso não for possível validar o texto digitado corretamente. 
	 * @param component 
	 * @param errorMessage
	 */
	private void executeOnFail(UIInput component, FacesMessage errorMessage) {
		if (cleanInputOnFail) {
			component.resetValue();
			logger.debug("conteúdo do UIInput apagado");
		}
		throw new ValidatorException(errorMessage);
	}

	/* (non-Javadoc)
	 * @see javax.faces.component.StateHolder#saveState(javax.faces.context.FacesContext)
	 */
	public Object saveState(FacesContext context) {
		Object[] values = new Object[2];
		values[0] = sessionKeyName;
		values[1] = cleanInputOnFail;
		return values;
	}

	/* (non-Javadoc)
	 * @see javax.faces.component.StateHolder#restoreState(javax.faces.context.FacesContext, java.lang.Object)
	 */
	public void restoreState(FacesContext context, Object state) {
		Object[] values = (Object[]) state;
		sessionKeyName = (String) values[0];
		cleanInputOnFail = (Boolean) values[1];
	}

	/* (non-Javadoc)
	 * @see javax.faces.component.StateHolder#isTransient()
	 */
	public boolean isTransient() {
		return transientValue;
	}

	/* (non-Javadoc)
	 * @see javax.faces.component.StateHolder#setTransient(boolean)
	 */
	public void setTransient(boolean transientValue) {
		this.transientValue = transientValue;
	}

	/**
	 * Nome da chave para validação na sessão.
	 * @return Nome da chave para validação na sessão.
	 */
	public String getSessionKeyName() {
		return sessionKeyName;
	}

	/**
	 * Define o nome da chave para validação na sessão.
	 * @param newSessionKeyName - Nome da chave para validação na sessão.
	 */
	public void setSessionKeyName(String newSessionKeyName) {
		sessionKeyName = newSessionKeyName;
	}

	/**
	 * Define a propriedade de limpeza no "UIInput" em caso de falha na validação.
	 * @return true=limpa o conteúdo do "UIInput".
	 */
	public boolean isCleanInputOnFail() {
		return cleanInputOnFail;
	}

	/**
	 * Define a propriedade de limpeza no "UIInput" em caso de falha na validação. 
	 * @param newClearInputOnFail true=limpa o conteúdo do "UIInput".
	 */
	public void setCleanInputOnFail(boolean newClearInputOnFail) {
		cleanInputOnFail = newClearInputOnFail;
	}
}
