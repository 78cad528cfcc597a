package br.gov.altedex.infra.view.jsf.util.writer;

import java.io.IOException;

import javax.faces.component.UIComponent;
import javax.faces.context.ResponseWriter;

/**
 * Class used to persist Javascript code that must be written down to the response.
 * Every script wrote is inserted into same "script tag".
 */
public class JavaScriptWriter implements ScriptWriter {

	/** Construct the lines of code to be inserted on response. */
	private StringBuilder script = new StringBuilder();
	
	/* (non-Javadoc)
     * @see br.gov.altedex.infra.view.jsf.util.writer.ScriptWriter#addCodeLine(java.lang.String)
     */
	public void addCodeLine(String code) {
		this.script.append('\n').append(code);
	}

	/* (non-Javadoc)
     * @see br.gov.altedex.infra.view.jsf.util.writer.ScriptWriter#addCode(java.lang.String)
     */
	public void addCode(String code) {
		this.script.append(code);
	}
	
	/* (non-Javadoc)
     * @see br.gov.altedex.infra.view.jsf.util.writer.ScriptWriter#write(javax.faces.context.ResponseWriter,
     * javax.faces.component.UIComponent)
     */
	public void write(ResponseWriter writer, UIComponent component) throws IOException {
		if (this.script.length() > 0) {
			writer.startElement("script", component);
			writer.writeAttribute("type", "text/javascript", null);
			writer.writeText(this.script, null);
			writer.writeText("\n", null);
			writer.endElement("script");
		}
	}
}
