/*
 * Runs the table renderer's decode on a paged table to see how posted "t:selected" values change
 * the row selection. The instance initializer points the mocked parameter-values map at postado,
 * so a test posts by filling postado before it calls decode.
 */
package br.gov.altedex.infra.view.jsf.renderkit.html;

import static org.junit.Assert.assertEquals;
import static org.mockito.Mockito.when;

import br.gov.altedex.infra.view.jsf.FacesMock;
import br.gov.altedex.infra.view.jsf.component.html.HtmlDataTable;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.faces.context.FacesContext;

import org.junit.Test;

public class HtmlDataTableRendererTest {

	private final FacesContext faces = FacesMock.atual();

	private final Map<String, String[]> postado = new HashMap<String, String[]>();
	{
		when(faces.getExternalContext().getRequestParameterValuesMap()).thenReturn(postado);
		when(faces.getExternalContext().getRequestParameterMap()).thenReturn(new HashMap<String, String>());
	}

	/**
	 * Six rows shown two per page from index 2, so the current page holds rows 2 and 3 (c and d).
	 */
	private HtmlDataTable tabela(String selecao) {
		HtmlDataTable tabela = new HtmlDataTable();
		tabela.setId("t");
		tabela.setValue(Arrays.asList("a", "b", "c", "d", "e", "f"));
		tabela.setRowSelection(selecao);
		tabela.setRows(2);
		tabela.setFirst(2);
		return tabela;
	}

	@Test
	public void multiplaTrocaSoASelecaoDaPaginaAtual() {
		HtmlDataTable tabela = tabela("multiple");
		tabela.getSelectedIndexes().addAll(Arrays.asList(0, 2, 5));
		postado.put("t:selected", new String[] { "3" });
		new HtmlDataTableRenderer().decode(faces, tabela);
		// Index 2 is on the current page but not posted, so it is dropped; 0 and 5 are on other
		// pages and stay; posted 3 is appended, giving rows a, f, d.
		assertEquals(Arrays.asList(0, 5, 3), tabela.getSelectedIndexes());
		assertEquals(Arrays.asList("a", "f", "d"), tabela.getSelectedRows());

		// Posting nothing clears only the current page's selection, removing 3.
		postado.clear();
		new HtmlDataTableRenderer().decode(faces, tabela);
		assertEquals(Arrays.asList(0, 5), tabela.getSelectedIndexes());
	}

	@Test
	public void unicaTrocaASelecaoSoQuandoAlgoFoiPostado() {
		HtmlDataTable tabela = tabela("single");
		tabela.getSelectedIndexes().add(0);
		// In single mode, a decode with nothing posted keeps the earlier selection of row 0.
		new HtmlDataTableRenderer().decode(faces, tabela);
		assertEquals("a", tabela.getSelectedRowData());
		postado.put("t:selected", new String[] { "4" });
		new HtmlDataTableRenderer().decode(faces, tabela);
		assertEquals("e", tabela.getSelectedRowData());
	}
}
