/*
 * JSP tag handler that builds a CaptchaComponent and passes five page attributes on to it as value
 * expressions. The container calls the setters with the page's expressions, uses getComponentType
 * and getRendererType to pick the component and renderer, then calls setProperties to copy the
 * expressions across; release clears the state so the handler can be reused.
 */
package br.gov.altedex.infra.view.jsf.taglib.captcha;

import br.gov.altedex.infra.view.jsf.component.captcha.CaptchaComponent;

import javax.el.ValueExpression;
import javax.faces.component.UIComponent;
import javax.faces.webapp.UIComponentELTag;

public class CaptchaTag extends UIComponentELTag
{
	private ValueExpression sessionKeyName;
	
	private ValueExpression imageWidth;
	
	private ValueExpression imageHeight;
	
	private ValueExpression reloadable;
	
	private ValueExpression audible;
	
	@Override
	public String getComponentType()
	{
		return CaptchaComponent.COMPONENT_TYPE;
	}
	
	@Override
	public String getRendererType()
	{
		return CaptchaComponent.DEFAULT_RENDERER;
	}
	
	@Override
	protected void setProperties(UIComponent component)
	{
		// Checked before super.setProperties so a mismatched component fails at once, naming both
		// classes, instead of with a ClassCastException at the cast below.
		if (!(component instanceof CaptchaComponent))
			throw new IllegalArgumentException("Component " + component.getClass().getName() + " is no " + CaptchaComponent.class.getName());
		
		super.setProperties(component);
		
		CaptchaComponent comp = (CaptchaComponent) component;
		// Each expression is stored unevaluated, for the component to resolve when it reads the
		// attribute; an attribute absent from the tag is skipped and the component keeps its own
		// default.
		if (this.sessionKeyName != null)
			comp.setValueExpression("sessionKeyName", this.sessionKeyName);
		if (this.imageWidth != null)
			comp.setValueExpression("imageWidth", this.imageWidth);
		if (this.imageHeight != null)
			comp.setValueExpression("imageHeight", this.imageHeight);
		if (this.reloadable != null)
			comp.setValueExpression("reloadable", this.reloadable);
		if (this.audible != null)
			comp.setValueExpression("audible", this.audible);
	}
	
	@Override
	public void release()
	{
		// Clearing every field keeps one use of a pooled handler from passing its expressions to
		// the next.
		super.release();
		this.sessionKeyName = null;
		this.imageWidth = null;
		this.imageHeight = null;
		this.reloadable = null;
		this.audible = null;
	}
	
	public void setSessionKeyName(ValueExpression sessionKeyName)
	{
		this.sessionKeyName = sessionKeyName;
	}
	
	public void setImageWidth(ValueExpression imageWidth)
	{
		this.imageWidth = imageWidth;
	}
	
	public void setImageHeight(ValueExpression imageHeight)
	{
		this.imageHeight = imageHeight;
	}
	
	public void setReloadable(ValueExpression reloadable)
	{
		this.reloadable = reloadable;
	}
	
	public void setAudible(ValueExpression audible)
	{
		this.audible = audible;
	}
	
}
