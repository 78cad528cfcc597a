/*
 * Drives the example application over HTTP, one test per library feature, through a Navegador that
 * keeps the session cookie and the last page. Tests usually GET a page and then POST form "f" with
 * field pairs. They assert on regex captures of the raw HTML, so expected texts are written with
 * HTML entities. The tests need the example running at the jetty.port port. The audio test also
 * needs the library's digit and noise clips on the classpath.
 */
package br.gov.altedex.exemplo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Calendar;

import javax.imageio.ImageIO;
import javax.sound.sampled.AudioSystem;

import org.junit.Test;

/**
 * Um teste por funcionalidade da biblioteca, pelas páginas do exemplo servido pelo Jetty.
 */
public class ExemploIT {

	/**
	 * JUnit creates a new instance for each test method, so each test starts with no session
	 * cookie and no page.
	 */
	private final Navegador n = new Navegador();

	@Test
	public void menuPrefixaOContextoDosItensInternos() throws Exception {
		n.get("index.xhtml");
		assertTrue(n.pagina.contains("<ul class=\"udm\" id=\"udm\">"));
		// Internal menu items get the "/exemplo" context path, while the external item keeps its
		// address and opens in a new window.
		assertTrue(n.pagina.contains("<a href=\"/exemplo/faces/mascara.xhtml\" >"));
		assertTrue(n.pagina.contains("<a href=\"https://www.gov.br/\" target=\"_blank\">"));
	}

	@Test
	public void mascaraFormataGuardaDigitosERecusaTexto() throws Exception {
		n.get("mascara.xhtml");
		// The stored Long 12345678909 is shown masked; posting a masked text stores only its
		// digits, 98765432100.
		assertEquals("123.456.789-09", n.achar("name=\"f:cpf\" value=\"([^\"]*)\""));
		n.post("f:cpf=987.654.321-00", "f:salvar=x");
		assertEquals("98765432100", n.achar("id=\"f:guardado\">([^<]*)<"));
		assertEquals("987.654.321-00", n.achar("name=\"f:cpf\" value=\"([^\"]*)\""));
		// Text that is not a number fails conversion, so a message appears and the stored value
		// stays the previous one.
		n.post("f:cpf=abc", "f:salvar=x");
		assertTrue(n.achar("id=\"f:msg\">([^<]*)<").contains("n&atilde;o &eacute; um n&uacute;mero v&aacute;lido"));
		assertEquals("98765432100", n.achar("id=\"f:guardado\">([^<]*)<"));
	}

	@Test
	public void tabelasDevolvemAsLinhasSelecionadas() throws Exception {
		n.get("tabelas.xhtml");
		// Repeating multipla:selected posts several checked indexes; the single table takes one
		// index.
		n.post("multipla:selected=0", "multipla:selected=2", "unica:selected=3", "f:mostrar=x");
		assertEquals("multipla=[Ana, Carla] unica=Daniel", n.achar("id=\"f:resultado\">([^<]*)<"));
		assertTrue(n.pagina.contains("type=\"checkbox\"  checked=\"checked\"  value=\"2\""));
	}

	@Test
	public void radioDaTabelaGuardaAEscolhaEFicaMarcado() throws Exception {
		n.get("radio.xhtml");
		// The radio parameter is named "escolha", without the form prefix, and its value is the
		// row text itself.
		n.post("escolha=Carla", "f:escolher=x");
		assertEquals("Carla", n.achar("id=\"f:escolhido\">([^<]*)<"));
		assertTrue(n.pagina.contains("id=\"r:Carla\" value=\"Carla\" checked=\"checked\""));
		assertTrue(n.pagina.contains("id=\"r:Ana\" value=\"Ana\" />"));
	}

	@Test
	public void dialogoAbertoPeloBotaoDevolveOValor() throws Exception {
		dialogo("f:botao=x", "botao trouxe pelo botão");
	}

	@Test
	public void dialogoAbertoPeloLinkDevolveOValor() throws Exception {
		// A link submits through the hidden f:_idcl field that holds its client id, while a button
		// submits its own parameter.
		dialogo("f:_idcl=f:link", "link trouxe pelo link");
	}

	/**
	 * Opens the dialog, checks that the edit page came back, and posts the part of the expected
	 * text from "pelo" on. For example, "botao trouxe pelo botão" posts "pelo botão". The result
	 * is compared after turning &atilde; back into ã.
	 */
	private void dialogo(String comando, String esperado) throws Exception {
		n.get("dialogo.xhtml");
		n.post(comando);
		assertTrue(n.pagina.contains("id=\"f:confirmar\""));
		n.post("f:valor=" + esperado.substring(esperado.indexOf("pelo")), "f:confirmar=x");
		assertEquals(esperado, n.achar("id=\"f:resultado\">([^<]*)<").replace("&atilde;", "ã"));
	}

	@Test
	public void captchaMostraImagemAudioERecarga() throws Exception {
		n.get("captcha.xhtml");
		// The image source carries a numeric path segment, and the audio link carries audio=true.
		assertNotNull(n.achar("<img id=\"f:captcha\" name=\"f:captcha\" src=\"(/exemplo/faces/resource/\\d+/CAPTCHA.xhtml[^\"]*)\""));
		assertNotNull(n.achar("href=\"([^\"]*CAPTCHA.xhtml[^\"]*audio=true[^\"]*)\""));
		assertTrue(n.pagina.contains("onclick=\"javascript: return reloadImg('f:captcha');\""));
		assertTrue(n.pagina.contains("function reloadImg(id)"));
	}

	@Test
	public void desafiosSaoJpegEWav() throws Exception {
		n.get("captcha.xhtml");
		byte[] imagem = n.bytes(n.achar("<img id=\"f:captcha\" name=\"f:captcha\" src=\"([^\"]*)\""));
		assertEquals("image/jpeg", n.tipo);
		// The challenge image must decode as JPEG and be 240 pixels wide.
		assertEquals(240, ImageIO.read(new ByteArrayInputStream(imagem)).getWidth());
		n.bytes(n.achar("href=\"([^\"]*audio=true[^\"]*)\""));
		assertEquals("audio/x-wav", n.tipo);
	}

	@Test
	public void validadorDoCaptchaAceitaORespondidoERecusaOResto() throws Exception {
		n.get("captcha.xhtml");
		n.post("f:resposta=" + ouvir(), "f:enviar=x");
		// The answer heard from the audio challenge is accepted.
		assertTrue(n.pagina.contains("C&oacute;digo aceito."));
		n.post("f:resposta=abcd", "f:enviar=x");
		// After an accepted answer the challenge is used up, so any answer reports expiry until
		// ouvir downloads a new challenge.
		assertTrue(n.pagina.contains("expirou"));
		ouvir();
		n.post("f:resposta=abcd", "f:enviar=x");
		assertTrue(n.pagina.contains("C&oacute;digo: o c&oacute;digo &quot;abcd&quot; n&atilde;o confere"));
		// A blank answer is reported as missing rather than as wrong.
		n.post("f:resposta= ", "f:enviar=x");
		assertTrue(n.pagina.contains("C&oacute;digo: informe o c&oacute;digo"));
	}

	/**
	 * Baixa o desafio de áudio e acha os dígitos: cada trecho é a média, amostra a amostra, do
	 * clipe de um dígito com o início de um dos clipes de ruído da biblioteca.
	 */
	private String ouvir() throws Exception {
		byte[] audio = amostras(new ByteArrayInputStream(n.bytes(n.achar("href=\"([^\"]*audio=true[^\"]*)\""))));
		// Indexes match digits 0 to 9, and the five noise clips are tried one by one.
		byte[][] digitos = new byte[10][], ruidos = new byte[5][];
		for (int i = 0; i < 10; i++) {
			digitos[i] = amostras(getClass().getResourceAsStream("/br/gov/altedex/infra/view/jsf/audio/" + i + ".wav"));
		}
		for (int i = 0; i < 5; i++) {
			ruidos[i] = amostras(getClass().getResourceAsStream("/br/gov/altedex/infra/view/jsf/noise/" + i + ".wav"));
		}
		StringBuilder palavra = new StringBuilder();
		// A segment matches when every sample equals the unsigned mean of digit and noise samples,
		// cut to a byte. For example, 200 and 100 give 150, stored as byte -106. Each noise clip
		// must be at least as long as every digit clip, because both are read up to the digit's
		// length.
		for (int pos = 0; pos < audio.length;) {
			int achado = -1;
			for (int d = 0; d < 10 && achado < 0; d++) {
				for (int r = 0; r < 5 && achado < 0; r++) {
					boolean igual = pos + digitos[d].length <= audio.length;
					for (int i = 0; igual && i < digitos[d].length; i++) {
						igual = (byte) (((digitos[d][i] & 0xff) + (ruidos[r][i] & 0xff)) >> 1) == audio[pos + i];
					}
					// Once achado is set, the loop conditions stop the search, so the first digit
					// and noise pair that matches wins.
					achado = igual ? d : -1;
				}
			}
			assertTrue("trecho sem dígito em " + pos, achado >= 0);
			palavra.append(achado);
			// Skips the matched digit clip; the audio must be digit clips placed one after another
			// with no gap.
			pos += digitos[achado].length;
		}
		// The challenge is expected to have exactly four digits.
		assertEquals(4, palavra.length());
		return palavra.toString();
	}

	private static byte[] amostras(InputStream wav) throws Exception {
		// AudioSystem reads the WAV header, so only the sample bytes are compared.
		return Navegador.ler(AudioSystem.getAudioInputStream(new BufferedInputStream(wav)));
	}

	@Test
	public void recursoDoJarVemComSeuTipo() throws Exception {
		n.get("captcha.xhtml");
		// An image served from the library jar through the rsrc parameter comes with the image/png
		// type and is 20 pixels wide.
		byte[] png = n.bytes(n.achar("src=\"([^\"]*rsrc=/br/gov/altedex/infra/view/jsf/image/sound.png)\""));
		assertEquals("image/png", n.tipo);
		assertEquals(20, ImageIO.read(new ByteArrayInputStream(png)).getWidth());
	}

	@Test
	public void excecaoDaAcaoLevaAPaginaDeErroGeral() throws Exception {
		n.get("excecao.xhtml");
		n.post("f:falhar=x");
		assertTrue(n.pagina.contains("<h1>Erro</h1>"));
		assertTrue(n.pagina.contains("Erro Geral. Entre em contato com o administrador do sistema."));
	}

	@Test
	public void interceptadoresRodamEmOrdemEPapeisBarramORestrito() throws Exception {
		n.get("seguranca.xhtml");
		n.post("f:livre=x");
		assertEquals("M&eacute;todo livre executado.", n.achar("id=\"f:resultado\">([^<]*)<"));
		// The trace shows before, around and after in that order; the restricted action without
		// the admin role reaches the general error page.
		assertEquals("[antes livre, em torno livre, depois livre]", n.achar("id=\"f:rastro\">([^<]*)<"));
		n.post("f:restrito=x");
		assertTrue(n.pagina.contains("Erro Geral."));
	}

	@Test
	public void campos_EJB_Resource_e_Service_sao_injetados() throws Exception {
		n.get("injecao.xhtml");
		n.post("f:entrada=ola", "f:executar=x");
		assertEquals("ejb=OLA (3) resource=OLA (3) service=OLA (3)", n.achar("id=\"f:resultado\">([^<]*)<"));
	}

	@Test
	public void funcoesEL() throws Exception {
		n.get("funcoes.xhtml");
		// The EL functions shorten a text to "Bibliot...", give the length 4, the context path,
		// and the current year from the test machine's clock.
		assertEquals("Bibliot...", n.achar("id=\"abreviado\">([^<]*)<"));
		assertEquals("4", n.achar("id=\"tamanho\">([^<]*)<"));
		assertEquals("/exemplo", n.achar("id=\"contexto\">([^<]*)<"));
		assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.YEAR)), n.achar("id=\"hoje\">([^<]*)<"));
	}

	@Test
	public void paginaJspUsaAsTagsJsp() throws Exception {
		n.get("pagina.jsp");
		assertNotNull(n.achar("<img id=\"f:captcha\" name=\"f:captcha\" src=\"[^\"]*\" style=\"(width: 150px;)"));
		assertTrue(n.pagina.contains("id=\"tabela:selected\"  type=\"checkbox\"  value=\"3\""));
		assertTrue(n.pagina.contains("id=\"f:link\">Abrir pelo link</a>"));
		// Posting only the answer, without naming a button, still runs the captcha validator.
		n.post("f:resposta=abcd");
		assertTrue(n.pagina.contains("&quot;abcd&quot; n&atilde;o confere"));
		n.post("f:botao=x");
		// The dialog opened by the JSP button returns "jsp" to the listener, which names the
		// button.
		n.post("f:valor=jsp", "f:confirmar=x");
		assertEquals("botao trouxe jsp", n.achar("id=\"f:resultado\">([^<]*)<"));
	}
}
