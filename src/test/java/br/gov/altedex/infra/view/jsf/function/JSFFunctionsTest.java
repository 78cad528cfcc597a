/*
 * abbreviate keeps a string of exactly the maximum length, cuts a longer one to that length ending
 * in "...", and refuses a maximum below four.
 */
package br.gov.altedex.infra.view.jsf.function;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class JSFFunctionsTest {

	@Test
	public void abreviaSoOQuePassaDoTamanhoENoTamanhoExato() {
		assertEquals("abcd", JSFFunctions.abbreviate("abcd", 4));
		assertEquals("a...", JSFFunctions.abbreviate("abcde", 4));
	}

	@Test(expected = IllegalArgumentException.class)
	public void tamanhoMenorQueQuatroERecusado() {
		JSFFunctions.abbreviate("abcde", 3);
	}
}
