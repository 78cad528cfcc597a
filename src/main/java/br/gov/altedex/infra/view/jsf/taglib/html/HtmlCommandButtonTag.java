/*
 * Extends the MyFaces button tag so it builds the project's HtmlCommandButton and passes it an
 * optional returnListener method expression.
 */
package br.gov.altedex.infra.view.jsf.taglib.html;

import br.gov.altedex.infra.view.jsf.component.html.HtmlCommandButton;

import javax.el.MethodExpression;
import javax.faces.component.UIComponent;

public class HtmlCommandButtonTag extends org.apache.myfaces.taglib.html.ext.HtmlCommandButtonTag
{
	private MethodExpression returnListener;
	
	public void setReturnListener(MethodExpression returnListener)
	{
		this.returnListener = returnListener;
	}
	
	@Override
	public void release()
	{
		super.release();
		// Cleared so a reused handler does not carry the listener into its next tag.
		this.returnListener = null;
	}
	
	@Override
	public String getComponentType()
	{
		return HtmlCommandButton.COMPONENT_TYPE;
	}
	
	@Override
	public String getRendererType()
	{
		return HtmlCommandButton.DEFAULT_RENDERER_TYPE;
	}
	
	@Override
	protected void setProperties(UIComponent component)
	{
		// Fails fast, naming both classes, when the created component is not an HtmlCommandButton.
		if (!(component instanceof HtmlCommandButton))
			throw new IllegalArgumentException("Component " + component.getClass().getName() + " is no " + HtmlCommandButton.class.getName());
		
		super.setProperties(component);
		
		HtmlCommandButton button = (HtmlCommandButton) component;
		// Set unconditionally, so when the tag has no returnListener the button receives null.
		button.setReturnListener(this.returnListener);
	}
}
