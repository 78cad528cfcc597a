/*
 * Extends the MyFaces link tag so it builds the project's HtmlCommandLink and passes it an
 * optional returnListener method expression.
 */
package br.gov.altedex.infra.view.jsf.taglib.html;

import br.gov.altedex.infra.view.jsf.component.html.HtmlCommandLink;

import javax.el.MethodExpression;
import javax.faces.component.UIComponent;

public class HtmlCommandLinkTag extends org.apache.myfaces.taglib.html.ext.HtmlCommandLinkTag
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
		return HtmlCommandLink.COMPONENT_TYPE;
	}
	
	@Override
	public String getRendererType()
	{
		return HtmlCommandLink.DEFAULT_RENDERER_TYPE;
	}
	
	@Override
	protected void setProperties(UIComponent component)
	{
		// Fails fast, naming both classes, when the created component is not an HtmlCommandLink.
		if (!(component instanceof HtmlCommandLink))
			throw new IllegalArgumentException("Component " + component.getClass().getName() + " is no " + HtmlCommandLink.class.getName());
		
		super.setProperties(component);
		
		HtmlCommandLink link = (HtmlCommandLink) component;
		// Set unconditionally, so a tag without returnListener gives the link null.
		link.setReturnListener(this.returnListener);
	}
}
