/*
 * Facelets handler that first runs the standard attribute handling. It then compiles the
 * returnListener attribute into a method expression and hands it to the component when that
 * component implements ReturnSource. Other components, and tags without the attribute, are left as
 * the superclass set them.
 */
package br.gov.altedex.infra.view.jsf.taglib.handler;

import br.gov.altedex.infra.view.jsf.component.ReturnSource;
import br.gov.altedex.infra.view.jsf.event.ReturnEvent;

import com.sun.facelets.FaceletContext;
import com.sun.facelets.tag.TagAttribute;
import com.sun.facelets.tag.jsf.ComponentConfig;
import com.sun.facelets.tag.jsf.ComponentHandler;

import javax.el.ELException;
import javax.el.MethodExpression;

/**
 * Verifica se o componente pode ser associado a um ReturnSource
 * para associar o atributo returnListener
 */
public class ReturnListenerHandler extends ComponentHandler
{
	public ReturnListenerHandler(ComponentConfig config)
	{
		super(config);
	}
	
	@Override
	protected void setAttributes(FaceletContext ctx, Object instance)
	{
		super.setAttributes(ctx, instance);
		
		TagAttribute attribute = getAttribute("returnListener");
		
		if ((instance instanceof ReturnSource) && (attribute != null) && attribute.getValue() != null)
		{
			String expression = attribute.getValue();
			MethodExpression methodExpression = null;
			
			try
			{
				// A null expected return type accepts any return type; the single parameter type
				// means the target method takes one ReturnEvent.
				methodExpression = ctx.getExpressionFactory().createMethodExpression(
						ctx, expression, null, new Class[] { ReturnEvent.class });
				
				ReturnSource component = (ReturnSource) instance;
				component.setReturnListener(methodExpression);
			} 
			catch (ELException e)
			{
				// A malformed expression surfaces as IllegalArgumentException naming the component
				// class, with the ELException kept as its cause.
				throw new IllegalArgumentException("Expressão inválida usado no atributo returnListener do componente " + instance.getClass(), e);
			}
		}
	}
}
