package br.gov.altedex.infra.view.jsf.component.menu;

import java.io.IOException;

import javax.faces.component.UIComponentBase;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;

/**
 * Este componente deve ser usado dentro do componente {@link MenuComponente}.
 * Para cada item deste menu deve-se declarar um componente
 * {@link CategoriaComponente}.<br>
 * Deve ser colocado dentro deste outros componentes do tipo
 * {@link ItemComponente}.
 * 
 * 
 */
public class CategoriaComponente extends UIComponentBase {

	private String label;

	/**
	 * A null renderer type makes the component render itself through encodeBegin and encodeEnd.
	 */
	public String getRendererType() {
		return null;
	}

	public String getFamily() {
		return null;
	}

	/**
	 * The label goes into the markup exactly as set. The nested ul opened here receives the
	 * ItemComponente children and is closed in encodeEnd.
	 */
	@Override
	public void encodeBegin(FacesContext context) throws IOException {
		ResponseWriter writer = context.getResponseWriter();
		writer.write("<li style=\"padding-right: 7px;\">");
		writer.write("<a href=\"#\">" + label + "</a>");
		writer.write("<ul>");
        writer.flush();
	}

	@Override
	public void encodeEnd(FacesContext context) throws IOException {
		ResponseWriter writer = context.getResponseWriter();
		writer.write("</ul>");
		writer.write("</li>");
        writer.flush();
	}

	@Override
	public void restoreState(FacesContext context, Object state) {
		Object[] array = (Object[]) state;
		super.restoreState(context, array[0]);
		this.label = (String) array[1];
	}

	@Override
	public Object saveState(FacesContext context) {
		// Slot layout: 0 is the superclass state and 1 is the label. restoreState reads the same
		// indexes.
		Object[] values = new Object[2];
		values[0] = super.saveState(context);
		values[1] = label;
		return values;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

}
