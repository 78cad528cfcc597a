/*
 * Builds a CaptchaValidator from the tag's two attributes, evaluating each expression once when
 * the validator is created. The validator then holds the resulting String or Boolean, not the
 * expression, unlike the bound expressions in CaptchaTag.
 */
package br.gov.altedex.infra.view.jsf.taglib.captcha;

import br.gov.altedex.infra.view.jsf.validator.CaptchaValidator;

import javax.el.ELContext;
import javax.el.ValueExpression;
import javax.faces.context.FacesContext;
import javax.faces.validator.Validator;
import javax.faces.webapp.ValidatorELTag;
import javax.servlet.jsp.JspException;

/**
 * Classe responsável pela tag CaptchaValidator
 */
public class CaptchaValidatorTag extends ValidatorELTag
{
	private static final long serialVersionUID = 5614154549755488202L;

	private ValueExpression sessionKeyName;
	
	private ValueExpression cleanInputOnFail;
	
	/**
	 * @see javax.faces.webapp.ValidatorELTag#createValidator()
	 */
	@Override
	protected Validator createValidator() throws JspException
	{
		// Needs a current FacesContext, so createValidator only works inside a JSF request.
		ELContext elContext = FacesContext.getCurrentInstance().getELContext();
		
		CaptchaValidator validator = new CaptchaValidator();
		
		if (this.sessionKeyName != null)
		{
			// A literal such as sessionKeyName="captchaKey" is used as written; an #{...}
			// expression is evaluated and cast, so a non-String result throws ClassCastException.
			if (!this.sessionKeyName.isLiteralText())
				validator.setSessionKeyName((String) this.sessionKeyName.getValue(elContext));
			else
				validator.setSessionKeyName(this.sessionKeyName.getExpressionString());
		}
		
		if (this.cleanInputOnFail != null)
		{
			// A literal goes through Boolean.parseBoolean, so "true" in any case gives true and
			// anything else, e.g. "yes", gives false; an expression must yield a Boolean.
			if (!this.cleanInputOnFail.isLiteralText())
				validator.setCleanInputOnFail((Boolean) this.cleanInputOnFail.getValue(elContext));
			else
				validator.setCleanInputOnFail(Boolean.parseBoolean(this.cleanInputOnFail.getExpressionString()));
		}
		
		return validator;
	}
	
	/**
	 * Define o nome usado para chave na sessão.
	 */
	public void setSessionKeyName(ValueExpression sessionKeyName)
	{
		this.sessionKeyName = sessionKeyName;
	}
	
	/**
	 * Defini se a resposta fornecida deverá ser zerada para novas tentativas em caso de falha.
	 */
	public void setCleanInputOnFail(ValueExpression cleanInputOnFail)
	{
		this.cleanInputOnFail = cleanInputOnFail;
	}
	
	@Override
	public void release()
	{
		super.release();
		this.sessionKeyName = null;
		this.cleanInputOnFail = null;
	}
}
