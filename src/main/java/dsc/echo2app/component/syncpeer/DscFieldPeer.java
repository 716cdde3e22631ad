/*
 * Renders a DscField through the Echo2 text field peer and adds a dedicated client script and its
 * own init directive. The script service is registered once at class load, and renderHtml names it
 * as a library on each render. Client "focus" updates become component actions, while other
 * properties take the inherited path. renderInitDirective writes one item per field for the DSC
 * text processor, with the standard text settings plus DscField-only values, and clears
 * requestFocus as it reads it.
 */
package dsc.echo2app.component.syncpeer;

import dsc.echo2app.component.DscField;

import nextapp.echo2.app.Component;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.TextArea;
import nextapp.echo2.app.text.TextComponent;
import nextapp.echo2.app.update.ServerComponentUpdate;
import nextapp.echo2.webcontainer.ContainerInstance;
import nextapp.echo2.webcontainer.RenderContext;
import nextapp.echo2.webcontainer.propertyrender.ExtentRender;
import nextapp.echo2.webcontainer.syncpeer.TextFieldPeer;
import nextapp.echo2.webrender.ServerMessage;
import nextapp.echo2.webrender.Service;
import nextapp.echo2.webrender.WebRenderServlet;
import nextapp.echo2.webrender.service.JavaScriptService;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * <code>DscField</code>의 <code>SyncPeer</code>로 전용 JS 클래스를 제공한다.
 */
@SuppressWarnings("deprecation")
public class DscFieldPeer extends TextFieldPeer {

	/**
	 * JS 서비스
	 */
	private static final Service DSC_TEXT_COMPONENT_SERVICE = JavaScriptService.forResource("Dsc.TextComponent",
			"/dsc/echo2app/component/resource/js/DscTextComponent.js");

	/**
	 * 서버에 JavaScript를 등록함
	 */
	static {
		// Runs once per class load, so the service id is already in the servlet registry when
		// renderHtml names it as a library.
		WebRenderServlet.getServiceRegistry().add(DSC_TEXT_COMPONENT_SERVICE);
	}

	/**
	 * @see nextapp.echo2.webcontainer.syncpeer.AbstractTextComponentPeer #renderHtml(nextapp.echo2.webcontainer.RenderContext,
	 *      nextapp.echo2.app.update.ServerComponentUpdate, org.w3c.dom.Node, nextapp.echo2.app.Component)
	 */
	@Override
	public void renderHtml(RenderContext rc, ServerComponentUpdate addUpdate, Node parentNode, Component component) {
		// The inherited markup is rendered first; the extra call only adds the script library to
		// the same server message.
		super.renderHtml(rc, addUpdate, parentNode, component);

		ServerMessage serverMessage = rc.getServerMessage();

		// 서버에 JS를 사용한다고 알림
		serverMessage.addLibrary(DSC_TEXT_COMPONENT_SERVICE.getId());
	}

	/**
	 * 클라이언트로 부터 전달된 DOM PropertyUpdate 메시지를 처리한다.
	 * 
	 * @param ci
	 *            현재 활성화된 <code>ContainerInstance</code> 인스턴스
	 * @param component
	 *            업데이트 되는 컴포넌트
	 * @param propertyElement
	 *            업데이트 항목을 가지고 있는 엘리먼트
	 * @see nextapp.echo2.webcontainer.RemoteClientPropertyUpdateProcessor #processPropertyUpdate(nextapp.echo2.webcontainer.ContainerInstance,
	 *      nextapp.echo2.app.Component, org.w3c.dom.Element)
	 */
	@Override
	public void processPropertyUpdate(ContainerInstance ci, Component component, Element propertyElement) {
		String propertyName = propertyElement.getAttribute("name");

		// Only "focus" is handled here, stored as the raw string the client sent; every other
		// property name goes to the text field peer unchanged. It is queued as the action, which
		// Echo2 processes after all properties, so a focus listener reads the text sent with it.
		if ("focus".equals(propertyName)) {
			String propertyValue = propertyElement.getAttribute("value");

			ci.getUpdateManager().getClientUpdateManager().setComponentAction(component, "focus", propertyValue);
		} else {
			super.processPropertyUpdate(ci, component, propertyElement);
		}
	}
	
	/**
	 * @see nextapp.echo2.webcontainer.syncpeer.AbstractTextComponentPeer #renderInitDirective(nextapp.echo2.webcontainer.RenderContext,
	 *      nextapp.echo2.app.text.TextComponent)
	 */
	public void renderInitDirective(RenderContext rc, TextComponent textComponent) {
		// Scroll extents are read through getRenderProperty, so a style can supply them; each is
		// sent only when non-null and non-zero, e.g. an offset of 0 writes nothing.
		Extent horizontalScroll = (Extent) textComponent.getRenderProperty(TextComponent.PROPERTY_HORIZONTAL_SCROLL);
		Extent verticalScroll = (Extent) textComponent.getRenderProperty(TextComponent.PROPERTY_VERTICAL_SCROLL);
		String elementId = ContainerInstance.getElementId(textComponent);

		ServerMessage serverMessage = rc.getServerMessage();
		// getItemizedDirective reuses one directive for the same group, processor and attributes,
		// so fields rendered in one message share it and each adds its own item keyed by eid.
		Element itemizedUpdateElement = serverMessage.getItemizedDirective(ServerMessage.GROUP_ID_POSTUPDATE,
				"DscEchoTextComponent.MessageProcessor", "init", new String[0], new String[0]);

		Element itemElement = serverMessage.getDocument().createElement("item");
		itemElement.setAttribute("eid", elementId);

		if (horizontalScroll != null && horizontalScroll.getValue() != 0) {
			itemElement.setAttribute("horizontal-scroll", ExtentRender.renderCssAttributePixelValue(horizontalScroll));
		}
		if (verticalScroll != null && verticalScroll.getValue() != 0) {
			itemElement.setAttribute("vertical-scroll", ExtentRender.renderCssAttributePixelValue(verticalScroll));
		}
		// Only a TextArea sends maximum-length, and it is read with getProperty, so a style value
		// is not consulted; an unset value writes nothing.
		if (textComponent instanceof TextArea) {
			Integer maximumLength = (Integer) textComponent
					.getProperty("maximumLength");
			if (maximumLength != null) {
				itemElement.setAttribute("maximum-length", maximumLength.toString());
			}
		}
		// The text goes into the item only for a TextArea with non-null text, and only when the
		// client reports quirkTextareaContent.
		if (textComponent instanceof TextArea
				&& rc.getContainerInstance().getClientProperties().getBoolean(
						"quirkTextareaContent")) {
			String value = textComponent.getText();
			if (value != null) {
				itemElement.setAttribute("text", value);
			}
		}
		// Only the disabled case is written, so a missing attribute means enabled.
		if (!textComponent.isRenderEnabled()) {
			itemElement.setAttribute("enabled", "false");
		}
		if (textComponent.hasActionListeners()) {
			itemElement.setAttribute("server-notify", "true");
		}
		/**********************************************************************************
		*****************DscField 전용 속성****************************
		***********************************************************************************/
		DscField component = (DscField)textComponent;
		
		// The cast above requires a DscField. inputType defaults to 0 and is sent as a decimal
		// string.
		int inputType = ((Integer) component.getRenderProperty("inputType", new Integer(0))).intValue();

		// Unset bounds default to the full double range, so an unbounded field sends maximum
		// "1.7976931348623157E308" through Double.toString.
		double minimum =    ((Double)  component.getRenderProperty("minimum",    -Double.MAX_VALUE)).doubleValue();
		double maximum =    ((Double)  component.getRenderProperty("maximum",    Double.MAX_VALUE)).doubleValue();

		boolean requestFocus =
				((Boolean) component.getRenderProperty("requestFocus", Boolean.FALSE)).booleanValue();
		// requestFocus is one-shot: once read, it is reset to false, so a later init directive for
		// the same field sends "false" unless the flag is set again.
		component.setProperty("requestFocus",false);
		
		// Mirrors hasFocusListeners(): "true" once any focus listener is attached.
		itemElement.setAttribute("focusable", component.hasFocusListeners()+"");
		itemElement.setAttribute("inputType", Integer.toString(inputType));
		
		itemElement.setAttribute("minimum", Double.toString(minimum));
		itemElement.setAttribute("maximum", Double.toString(maximum));

		itemElement.setAttribute("requestFocus", requestFocus+"");

		itemizedUpdateElement.appendChild(itemElement);
	}

}
