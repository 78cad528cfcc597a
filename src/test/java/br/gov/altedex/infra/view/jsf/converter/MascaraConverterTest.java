/*
 * Checks a mask converter set with an eleven-slot CPF-style mask in both directions. getAsString
 * left-pads a number with zeros and lays its digits into the mask's 9 slots. getAsObject keeps
 * only the digits of the text and converts them to the type that the component's value expression
 * reports. Each kind of conversion failure is checked through the summary of the FacesMessage
 * carried by the ConverterException.
 */
package br.gov.altedex.infra.view.jsf.converter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import br.gov.altedex.infra.view.jsf.FacesMock;

import javax.el.ELContext;
import javax.el.ValueExpression;
import javax.faces.component.UIComponent;
import javax.faces.convert.ConverterException;

import org.junit.Test;

public class MascaraConverterTest {

	/**
	 * Shared by every test; the instance initializer below sets the mask before any test method
	 * runs.
	 */
	private final MascaraConverter cpf = new MascaraConverter();
	{
		cpf.setMascara("999.999.999-99");
	}

	@Test
	public void completaComZerosAEsquerdaEAplicaAMascara() {
		// 12345 has five digits, so six zeros pad it to eleven, and the mask then inserts the dots
		// and the dash.
		assertEquals("000.000.123-45", cpf.getAsString(null, null, 12345L));
		assertEquals("123.456.789-09", cpf.getAsString(null, null, 12345678909L));
		assertEquals("", cpf.getAsString(null, null, null));
		// A longer value than the mask's slots gives null.
		assertNull(cpf.getAsString(null, null, 123456789012L));
	}

	@Test
	public void guardaSoOsDigitosNoTipoDoCampo() {
		// The dots and dash are dropped, and the digits become a Long because the mocked
		// expression reports Long; blank text gives null instead of a number.
		assertEquals(12345678909L, cpf.getAsObject(FacesMock.atual(), campo(Long.class), "123.456.789-09"));
		assertNull(cpf.getAsObject(FacesMock.atual(), campo(Long.class), "  "));
	}

	@Test
	public void cadaFalhaDeConversaoTemSuaMensagem() {
		falha(Long.class, "abc", "O valor informado n\u00e3o \u00e9 um n\u00famero v\u00e1lido.");
		falha(java.net.URL.class, "123", "O valor informado n\u00e3o p\u00f4de ser convertido para o tipo do campo.");
		falha(Object.class, "123", "N\u00e3o foi poss\u00edvel converter o valor informado.");
	}

	/**
	 * Passes only if getAsObject throws ConverterException with exactly this summary; a normal
	 * return reaches fail().
	 */
	private void falha(Class<?> tipo, String valor, String mensagem) {
		try {
			cpf.getAsObject(FacesMock.atual(), campo(tipo), valor);
			fail();
		} catch (ConverterException e) {
			assertEquals(mensagem, e.getFacesMessage().getSummary());
		}
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static UIComponent campo(Class tipo) {
		UIComponent campo = mock(UIComponent.class);
		ValueExpression valor = mock(ValueExpression.class);
		when(campo.getValueExpression("value")).thenReturn(valor);
		when(valor.getType(org.mockito.ArgumentMatchers.<ELContext>any())).thenReturn(tipo);
		return campo;
	}
}
