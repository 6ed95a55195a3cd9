/*
 * Base for custom IQ request/response packets: a subclass names the child element and namespace
 * and supplies an IQProvider, usually a RequestProvider subclass. The provider's parseIQ walks the
 * response XML, passing each start tag to onParser or customParserByStartTag until the closing tag
 * named by getEndTag. It then returns the response object created by createResponseIQ. A reply
 * timeout defaulting to 3000 travels with the request.
 */
package org.jivesoftware.smackx.packet;

import android.support.annotation.CallSuper;

import java.io.IOException;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 即时通信工具原生的  请求/响应   基类.
 * <iq type='get'>
 * <cargo type='merchant' xmlns='com:hys:shop'/>
 * </iq>
 */
public abstract class RequestIQ extends IQ{

    /** 设置 超时时间 */
    private int packetReplyTimeout =3000;

    /**
     * Non-positive values are ignored, keeping the previous timeout.
     */
    public void setTimeout(int second) {

        if(second>0){

            packetReplyTimeout = second;
        }
    }

    public int getTimeout() {

        if(this.packetReplyTimeout<=0) this.packetReplyTimeout =3000;
        return this.packetReplyTimeout;
    }

    /**
     * 自定义的<iq type='get'>
     * <wallet type='merchant' xmlns='com:hy:shop'/>
     * </iq>
     * 中的那一个  element.
     * @return
     */
    abstract public String getElement();

    /**
     * 自定义的<iq type='get'>
     * <wallet type='merchant' xmlns='com:hy:shop'/>
     * </iq>
     * 中的那一个  namespace.
     * @return
     */
    abstract public String getNamespace();

    abstract public IQProvider getProvider();


    /**
     * Non-static inner class, so each provider belongs to a RequestIQ instance. The parser is held
     * only between onStart and onEnd, so getAttributeValue works only while parseIQ runs.
     */
    public abstract class RequestProvider<I extends IQ> implements IQProvider {

        private XmlPullParser parser;
        public String getAttributeValue(String namespace,String name){

            return parser.getAttributeValue(namespace, name);
        }

        public String getAttributeValue(String name){

            return parser.getAttributeValue("", name);
        }

        @CallSuper
        protected void onStart(XmlPullParser parser){
            this.parser = parser;
        }

        private I iq;


        public I getIQ(){

            return iq;
        }

        @CallSuper
        protected void onEnd(){
            this.parser = null;
        }

        @Override
        public IQ parseIQ(XmlPullParser parser) throws IOException, XmlPullParserException {
            onStart(parser);
            iq = createResponseIQ();
            String xpp;
            while (true) {
                int eventType = parser.next();

                if(eventType == XmlPullParser.START_TAG) {

                    xpp = parser.getName();
                    if(autoParser()) {

                        // nextText reads the element's text and moves to its end tag, so in
                        // automatic mode each child must hold only text; for example,
                        // <name>x</name> gives onParser("name", "x").
                        this.onParser(xpp, parser.nextText());
                    } else {

                        customParserByStartTag(parser);
                    }

                } else if(eventType == 3 && this.getEndTag().equals(parser.getName())) {

                    // Event 3 is END_TAG; only the end tag matching getEndTag stops the loop,
                    // after onEnd has released the parser.
                    onEnd();
                    return iq;
                }
            }
        }

        /**
         * 自动按钮  字段名 ，  字段值顺序解析。 需要设置为自动解析，每个属性才能解析上值。
         * @return
         */
        protected boolean autoParser(){

            return true;
        }

        /**
         * 创建响应对象
         * @return
         */
        abstract public I createResponseIQ();




        public void customParserByStartTag(XmlPullParser parser){

        }

        public void onParser(String xpp, String nextText){

        }


        abstract public String getEndTag();
    }
}
