package br.gov.altedex.infra.view.jsf.component.menu;

import java.io.IOException;

import javax.faces.component.UIComponentBase;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;

/**
 * Este componente deve ser usado na página do JSF para gerar o menu de uma
 * aplicação. Em seu interior deverão ser usados componentes
 * {@link CategoriaComponente} para a declaração de cada item.
 * 
 * 
 */
public class MenuComponente extends UIComponentBase {

	/**
	 * A null renderer type makes the component render itself.
	 */
	public String getRendererType() {
		return null;
	}

	public String getFamily() {
		return null;
	}

	@Override
	public void encodeBegin(FacesContext context) throws IOException {
		ResponseWriter writer = context.getResponseWriter();
		// This is the root list. Each CategoriaComponente writes its li inside it, and encodeEnd
		// closes it.
		writer.write("<ul class=\"udm\" id=\"udm\">");
		writer.flush();
	}

	@Override
	public void encodeEnd(FacesContext context) throws IOException {
		ResponseWriter writer = context.getResponseWriter();
		writer.write("</ul>");
		writer.flush();
	}

}
