package br.gov.altedex.infra.view.jsf.component.captcha;

import br.gov.altedex.infra.view.jsf.component.captcha.core.service.CaptchaServiceFactory;
import br.gov.altedex.infra.view.jsf.util.MessageUtils;
import br.gov.altedex.infra.view.jsf.util.WebUtils;
import br.gov.altedex.infra.view.jsf.util.resource.LOADER_TYPE;
import br.gov.altedex.infra.view.jsf.util.resource.ResourceLoader;
import br.gov.altedex.infra.view.jsf.util.resource.ResourceManager;
import br.gov.altedex.infra.view.jsf.util.resource.ResourceManagerFactory;
import br.gov.altedex.infra.view.jsf.util.writer.ScriptWriter;

import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGImageEncoder;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.faces.application.Application;
import javax.faces.component.UIComponent;
import javax.faces.component.html.HtmlGraphicImage;
import javax.faces.component.html.HtmlOutputLink;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;
import javax.faces.render.Renderer;
import javax.servlet.ServletContext;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.apache.log4j.Logger;

/**
 * Renders the captcha image, an optional speaker overlay and the action buttons. As a
 * ResourceLoader it also serves the generated JPEG image or WAV audio.
 */
public class CaptchaRenderer extends Renderer implements ResourceLoader {

    // Label do botão para recarregar a imagem
    private static final String RELOAD_LABEL = "br.gov.altedex.dtpInfraJsf.captcha.label.RELOAD";
    // Label do botão para ouvir o áudio
    private static final String AUDIO_LABEL = "br.gov.altedex.dtpInfraJsf.captcha.label.AUDIO";
    // Label do alternativo para a imagem
    private static final String IMAGE_LABEL = "br.gov.altedex.dtpInfraJsf.captcha.label.IMAGE";
    // Estilo padrão da div que englobará a imagem do CAPTCHA
    private static final String DEFAULT_STYLE = "border: 1px solid black; float: left;";

    // Chave utilizada para controlar que os scripts do CAPTCHA sejam
    // escritos apenas uma vez na página.
    private static final String CAPTCHA_SCRIPT_ON_PAGE = "br.gov.altedex.dtpInfraJsf.RELOADABLE_SCRIPT_ON_PAGE";

    // Nome do parâmetro que será recuperado do request para gerar a imagem ou
    // o áudio.
    private static final String CAPTCHA_KEY_PARAMETER = "key";
    // Nome do parâmetro do request que indica a geração do áudio.
    private static final String CAPTCHA_SOUND_FLAG = "audio";

    private static Logger logger = Logger
            .getLogger(CaptchaRenderer.class);

    @Override
    public void encodeBegin(FacesContext context, UIComponent component)
            throws IOException {
        CaptchaComponent captchaComponent = (CaptchaComponent) component;
        createComponent(context, captchaComponent);

    }

    /**
     * Rotina principal para criação do componente.
     * 
     * @param context FacesContext.
     * @param component CaptchaComponent.
     * @throws IOException
     */
    private void createComponent(FacesContext context,
            CaptchaComponent component) throws IOException {
        logger.debug("Captcha id: " + component.getId());
        ResponseWriter writer = context.getResponseWriter();

        createScripts(context, component);

        // SPAN de controle geral
        writer.startElement("span", component);
        writer.writeAttribute("style", "position: relative;", null);

        // DIV da(s) imagem(s)
        createImages(context, component);

        // DIV dos botões de ação
        createActionButtons(context, component);

        writer.endElement("span");
    }

    /**
     * Criação do script JavaScript que será utilizado para recarregar a imagem.
     * 
     * @param context FacesContext.
     * @param component CaptchaComponent.
     * @throws IOException
     */
    private void createScripts(FacesContext context, CaptchaComponent component)
            throws IOException {
        // Cria o script apenas uma vez
        if (WebUtils.getAndSetFirstScriptOnPage(context,
                CAPTCHA_SCRIPT_ON_PAGE)) {
            ScriptWriter writer = WebUtils.getScriptWriter();

            if (component.isAudible()) {
                writer.addCodeLine("function layerVisibility(id, show) {");
                writer.addCodeLine("  if (show) {");
                writer
                        .addCodeLine("  document.getElementById(id).style.visibility = 'visible';");
                writer.addCodeLine("  } else {");
                writer
                        .addCodeLine("  document.getElementById(id).style.visibility = 'hidden';");
                writer.addCodeLine("  }");
                writer.addCodeLine("}");
            }

            if (component.isReloadable()) {
                // Cria script para recarregar a imagem do CAPTCHA
                writer.addCodeLine("function reloadImg(id) {");
                writer.addCodeLine("  var obj = document.getElementById(id);");
                writer.addCodeLine("  var src = obj.src;");
                writer.addCodeLine("  var pos = src.indexOf('uId=');");
                writer.addCodeLine("  if (pos >= 0) {");
                // Drops 'uId=...' together with the '?' or '&' just before it, so repeated reloads
                // never stack the parameter.
                writer.addCodeLine("    src = src.substr(0, pos - 1);");
                writer.addCodeLine("  }");
                writer.addCodeLine("  var date = new Date();");
                writer.addCodeLine("  pos = src.indexOf('?');");
                writer.addCodeLine("  var sep = (pos >= 0) ? '&' : '?';");
                // The millisecond timestamp makes every URL unique. This forces the browser to
                // request a new challenge instead of reusing its cached image.
                writer
                        .addCodeLine("  obj.src = src + sep + 'uId=' + date.getTime();");
                if (component.isAudible()) {
                    // Hides the speaker overlay (clientId + '_lr') that the audio button may have
                    // shown.
                    writer.addCodeLine("  layerVisibility(id + '_lr', false);");
                }
                // Together with the 'javascript: return ' onclick prefix, this false cancels
                // navigation of the '#' link.
                writer.addCodeLine("  return false;");
                writer.addCodeLine("}");
            }

            // Cria script e escreve
            writer.write(context.getResponseWriter(), component);
        }
    }

    /**
     * Método para criação das imagens CAPTCHA.
     * 
     * @param context FacesContext.
     * @param component CaptchaComponent.
     * @throws IOException
     */
    private void createImages(FacesContext context, CaptchaComponent component)
            throws IOException {
        // No audio flag here, so this URL makes serveResource answer with the JPEG image.
        Map<String, String> params = getDefaultParams(component);
        StringBuffer style = null;
        String url = null;
        String imgUrl = null;
        String id = null;
        ResponseWriter writer = null;

        // Style
        style = new StringBuffer();
        style.append("width: ");
        style.append(component.getImageWidth());
        style.append("px; ");
        style.append("height: ");
        style.append(component.getImageHeight());
        style.append("px;");

        String title = MessageUtils.getStringFromBundle(IMAGE_LABEL, null);

        ResourceManager manager = ResourceManagerFactory.getInstance(context);
        // serveResource does not read the resource name. The challenge depends only on the key
        // parameter or the session id.
        manager.setResource(component.getId());
        url = manager.encodeResourceURLWithContext(context,
                LOADER_TYPE.CAPTCHA, params);

        // The manager instance is reused, so the resource must be reset before encoding the
        // speaker background URL.
        manager.setResource(IMAGE_DIR + "speaker_bg.jpg");
        imgUrl = manager.encodeResourceURLWithContext(context, null);

        writer = context.getResponseWriter();

        // DIV + imagem da chave
        writer.startElement("div", component);
        // The outer div carries the border and the sized box. The border reset is appended only
        // afterwards, so it applies to the images alone.
        writer.writeAttribute("style", DEFAULT_STYLE + style, null);
        // Defaults
        style.append(" border: 0px none;");
        writeImage(writer, component, component.getClientId(context), url,
                style.toString(), title);

        // Se tiver áudio habilitado...
        if (component.isAudible()) {
            // Cria a camada com a imagem do auto-falante
            id = component.getClientId(context) + "_lr";
            // Overlay is shifted up by the image height to sit on top of the captcha image, e.g.
            // height 60 gives "top: -60px". It starts hidden until the audio button shows it.
            writer.startElement("div", component);
            writer.writeAttribute("id", id, null);
            writer.writeAttribute("name", id, null);
            writer.writeAttribute("style", "position: relative;"
                    + " left: 0;"
                    + " top: -"
                    + component.getImageHeight()
                    + "px;"
                    + " visibility: hidden;", null);

            // Null id and title mean neither id/name nor title/alt is written for the overlay
            // image.
            writeImage(writer, component, null, imgUrl, style.toString(), null);

            // Fecha a camada com a imagem do auto-falante
            writer.endElement("div");
        }
        // Fecha a div da chave
        writer.endElement("div");
    }

    /**
     * Write a request for a image to be displayed with most of its atributes
     * dynamically filled
     * 
     * @param writer ResponseWriter to be updated
     * @param component Informing from which component the request was called
     * @param id Id to be applied to the final element
     * @param src URL that contains the image data
     * @param style CSS style to be applied
     * @param title Alternate tittle to the image
     * @throws IOException Throwed by the ResponseWritter when anything gos
     *             wrong.
     */
    private void writeImage(ResponseWriter writer, CaptchaComponent component,
            String id, String src, String style, String title)
            throws IOException {
        writer.startElement("img", component);
        // Without an id, neither id nor name is written.
        if (id != null) {
            writer.writeAttribute("id", id, null);
            writer.writeAttribute("name", id, null);
        }
        writer.writeAttribute("src", src, null);
        writer.writeAttribute("style", style, null);
        if (title != null) {
            writer.writeAttribute("title", title, null);
            writer.writeAttribute("alt", title, null);
        }
        writer.endElement("img");
    }

    /**
     * Método que irá montar os botões de ação
     * 
     * @param context FacesContext.
     * @param component CaptchaComponent.
     * @throws IOException
     */
    private void createActionButtons(FacesContext context,
            CaptchaComponent component) throws IOException {
        HtmlOutputLink snd = null;
        HtmlOutputLink img = null;
        Map<String, String> params = null;
        String url = null;

        // With both options off, not even the wrapper div is written.
        if (!component.isReloadable() && !component.isAudible()) {
            return;
        }

        ResponseWriter writer = context.getResponseWriter();

        // DIV com botões de ação
        writer.startElement("div", component);
        // Alinhar a esquerda este elemento para ficar bem abaixo da imagem do
        // CAPTCHA
        writer.writeAttribute("style", "float: left;"
                + " width: 20px;"
                + " margin-left: 3px;", null);

        ResourceManager manager = ResourceManagerFactory.getInstance(context);

        // Botão para ouvir a chave gerada
        if (component.isAudible()) {
            params = getDefaultParams(component);

            // "audio=true" makes serveResource return WAV instead of JPEG.
            params.put(CAPTCHA_SOUND_FLAG, Boolean.TRUE.toString());

            manager.setResource(component.getId());
            url = manager.encodeResourceURLWithContext(context,
                    LOADER_TYPE.CAPTCHA, params);

            // href is not null, so the onclick gets no 'return' prefix. It shows the overlay and
            // then navigation to the audio URL still proceeds.
            snd = createActionButton(component.getId() + "_snd",
                    IMAGE_DIR + "sound.png", url,
                    "layerVisibility(" + "'"
                            + component.getClientId(context)
                            + "_lr'"
                            + ", true);", MessageUtils.getStringFromBundle(
                            AUDIO_LABEL, null), context);

            snd.encodeAll(context);
        }

        if (component.isReloadable()) {
            // Botão para gerar uma nova imagem
            writer.startElement("div", component);

            // A null href yields '#' plus the 'javascript: return ' prefix, so reloadImg's false
            // result cancels navigation.
            img = createActionButton(component.getId() + "_rld",
                    IMAGE_DIR + "reload.png", null,
                    "reloadImg('" + component.getClientId(context) + "');",
                    MessageUtils.getStringFromBundle(RELOAD_LABEL, null),
                    context);

            // The attribute must be written while the wrapper div is still the open start tag.
            // createActionButton writes no output, so it still lands on the div.
            if (component.isAudible()) {
                // Se estamos com áudio habilitado o botão de recarga fica
                // com uma margem em cima
                writer.writeAttribute("style", "margin-top: 4px;", null);
            }

            img.encodeAll(context);

            // Fecha ajuste para imagem
            writer.endElement("div");
        }

        // Fecha DIV dos botões
        writer.endElement("div");
    }

    // //////////////////////////////////////////////////////////////////////////////////////////
    // Métodos auxiliares
    // //////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Método que irá montar os parâmetros a serem utilizados
     * 
     * @param component CaptchaComponent.
     * @return Map com key.
     */
    private Map<String, String> getDefaultParams(CaptchaComponent component) {
        // Holds at most the key entry here. The audio flag added by the caller makes the map grow.
        Map<String, String> params = new HashMap<String, String>(1);

        // Without a session key name the key parameter is omitted, and serveResource then uses the
        // session id.
        if (component.getSessionKeyName() != null) {
            params.put(CAPTCHA_KEY_PARAMETER, component.getSessionKeyName());
        }

        return params;
    }

    /**
     * Método que gera os botões de ação.
     * 
     * @param id Identificador do componente.
     * @param resource Imagem do botão de ação.
     * @param href para onde deverá apontar este botão.
     * @param onclick qualquer comando além da chamada padrão, no evento "ONCLICK" do HTML.
     * @param title título do botão.
     * @param context FacesContext.
     * @return HtmlOutputLink com a imagem linkada.
     */
    private HtmlOutputLink createActionButton(String id, String resource,
            String href, String onclick, String title, FacesContext context) {

        // O objeto application permite gerar novas instâncias de componentes
        Application application = context.getApplication();

        ResourceManager manager = ResourceManagerFactory.getInstance(context);
        manager.setResource(resource);
        String url = manager.encodeResourceURL(context, null);

        HtmlGraphicImage img = (HtmlGraphicImage) application
                .createComponent("javax.faces.HtmlGraphicImage");

        img.setId(id);
        // Built fresh on each render and kept out of the saved view state.
        img.setTransient(true);
        img.setUrl(url);
        img.setStyle("width: 20px; height: 20px; border: 0px none;");
        img.setAlt(title);
        img.setTitle(title);

        HtmlOutputLink link = (HtmlOutputLink) application
                .createComponent("javax.faces.HtmlOutputLink");

        img.setId(id);
        img.setTransient(true);
        if (href != null) {
            link.setValue(href);
        } else {
            link.setValue("#");
        }

        if (onclick != null) {
            // With href null the link is '#', so the handler's return value decides whether
            // navigation is cancelled.
            String prefix = (href == null) ? "javascript: return " : "javascript: ";
            link.setOnclick(prefix + onclick);
        }
        link.getChildren().add(img);
        return link;
    }

    @Override
    public void encodeEnd(FacesContext context, UIComponent component)
            throws IOException {
        super.encodeEnd(context, component);
    }

    /**
     * Utilizado para publicar a imagem ou áudio do CAPTCHA.
     * 
     * @param context ServletContext.
     * @param request HttpServletRequest.
     * @param response HttpServletResponse.
     * @param resource Recurso.
     * @throws IOException
     * @see br.gov.altedex.infra.view.jsf.util.resource.ResourceLoader#serveResource(javax.servlet.ServletContext,
     *      javax.servlet.http.HttpServletRequest,
     *      javax.servlet.http.HttpServletResponse, java.lang.String)
     */
    public void serveResource(ServletContext context,
            HttpServletRequest request, HttpServletResponse response,
            String resource) throws IOException {
        // An absent parameter, or any value other than "true" (case-insensitive), means the image
        // is served.
        boolean audioEnabled = Boolean.parseBoolean(request
                .getParameter(CAPTCHA_SOUND_FLAG));
        byte[] captchaBytes = null;
        ByteArrayOutputStream captchaOutputStream = new ByteArrayOutputStream();

        try {
            String captchaId = request.getParameter(CAPTCHA_KEY_PARAMETER);

            // Se não tiver nenhum ID, utilizar o da sessão.
            if (captchaId == null || captchaId.equals("")) {
                // getSession() creates a session when the request has none, so this id is never
                // null.
                captchaId = request.getSession().getId();
            }

            if (audioEnabled) {
                // Gerar áudio
                AudioInputStream challengeAudio = CaptchaServiceFactory
                        .getSoundCaptchaService().getSoundChallengeForID(
                                captchaId, request.getLocale());
                AudioSystem.write(challengeAudio, AudioFileFormat.Type.WAVE,
                        captchaOutputStream);
            } else {
                // Geração da imagem
                BufferedImage challenge = CaptchaServiceFactory
                        .getImageCaptchaService().getImageChallengeForID(
                                captchaId, request.getLocale());
                JPEGImageEncoder jpegEncoder = JPEGCodec
                        .createJPEGEncoder(captchaOutputStream);
                jpegEncoder.encode(challenge);
            }

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            response.sendError(HttpServletResponse.SC_NOT_FOUND);
            return;
        } catch (Exception e) {
            e.printStackTrace();
            response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
            return;
        }

        // The challenge is fully encoded in memory first, so a failure can still send an error
        // status before any response byte is committed.
        captchaBytes = captchaOutputStream.toByteArray();

        // Configura cabeçalhos para não ocorrer cache da página.
        response
                .setHeader("Cache-Control",
                        "private, no-store, no-cache, must-revalidate, proxy-revalidate");
        response.setHeader("Pragma", "no-cache");
        response.setDateHeader("Expires", 0);

        if (audioEnabled) {
            // Configura mime type para forçar o download.
            response.setHeader("Content-Disposition",
                    "attachment; filename=\"keyImage.wav\"");
            response.setHeader("Content-Transfer-Encoding", "binary");

            response.setContentType("audio/x-wav");
        } else {
            response.setContentType("image/jpeg");
        }

        ServletOutputStream responseOutputStream = response.getOutputStream();
        responseOutputStream.write(captchaBytes);
        responseOutputStream.flush();
        responseOutputStream.close();
    }
}
