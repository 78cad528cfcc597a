package br.gov.altedex.infra.view.jsf.util.writer;

import java.io.IOException;

import javax.faces.component.UIComponent;
import javax.faces.context.ResponseWriter;

/**
 * Classes that implements this interface bring features to store script codes and dump them to the response.
 */
public interface ScriptWriter {

	/**
     * Adds a line of code to script code.
     * The "\n" character will be inserted into the line.
     * @param code Line of code to be added to script
     */
	public void addCodeLine(String code);

	/**
	 * Adds a chunk of code to script code.
	 * Use this method to add code to script without breaks lines.
	 * @param code Chunk of code to be added to script
     */
	public void addCode(String code);

	/**
	 * Builds the script element according to the content of inner buffer.
	 * @param writer JSF response writer
	 * @param component Component that requested script
     */
	public void write(ResponseWriter writer, UIComponent component) throws IOException;
}
