/*
 * Base class for XML pull parsers that share one XmlPullParserFactory, which is created once when
 * the class loads. The final parse method walks the elements at the parser's current level until
 * it reaches a start tag named "root". It then hands the parser to the subclass's parseInner and
 * skips whole subtrees of every other element. IO and pull-parser errors are rethrown as
 * CommParseException with only their message. The static factory methods build a parser over a
 * stream or a reader.
 */
package com.dortefen.commons.network.parser;

import com.dortefen.commoncode.network.rx.parser.RxXmlPullParser;
import com.dortefen.commons.entity.BaseType;
import com.dortefen.commons.sysextention.exception.CommParseException;
import com.dortefen.commons.sysextention.exception.MsgException;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public abstract class AbstractXmlParser<T extends BaseType> extends RxXmlPullParser<T> {
	/**
     * 创建Xml工厂
     */
    private static XmlPullParserFactory sFactory;

    static {
        // If the factory cannot be created, the IllegalStateException makes class initialization
        // fail, so no parser of this type can be used.
        try {
            sFactory = XmlPullParserFactory.newInstance();
        } catch (XmlPullParserException e) {
            throw new IllegalStateException("Could not create a factory");
        }
    }

	@Override
	public final T parse(XmlPullParser parser) throws CommParseException, MsgException {

        try {
            // The depth is recorded before the loop, so the loop ends at the end tag that closes
            // the element the parser was in when called, or at the end of the document.
            int outerDepth = parser.getDepth();
            int type;
            while ((type = parser.next()) != XmlPullParser.END_DOCUMENT
                    && (type != XmlPullParser.END_TAG || parser.getDepth() > outerDepth)) {
                // next() reports only START_TAG, END_TAG, TEXT or END_DOCUMENT, so anything past
                // this check is a start tag.
                if (type == XmlPullParser.END_TAG || type == XmlPullParser.TEXT) {
                    continue;
                }
                
                // The name match is case-sensitive, and only the first "root" at this level is
                // parsed.
                if (TAG_ROOT.equals(parser.getName())){
                	return parseInner(parser);
                }
              
                // Consumes the whole subtree, so a "root" element nested inside another element is
                // never matched.
                skipCurrentTag(parser);
            }

            // Reached when the level closes, or the document ends, before any "root" start tag.
            throw new CommParseException("Xml don't have Root TAG");
        } catch (IOException e) {
            // Only the message is kept and the original exception is not attached as the cause.
            throw new CommParseException(e.getMessage());
        } catch (XmlPullParserException e) {
        	throw new CommParseException(e.getMessage());
        }
	}
	
	protected static final String TAG_ROOT = "root";
	
	
	/**
	 * Receives the parser positioned on the root start tag, and its result is returned directly by
	 * parse.
	 */
	protected abstract T parseInner(XmlPullParser parser) throws IOException, XmlPullParserException, CommParseException, MsgException;
	
	/**
     * 生成Xml解析器
     */
    public static final XmlPullParser createXmlPullParser(InputStream inputStream) {
        try {
            XmlPullParser parser = sFactory.newPullParser();
            // A null encoding lets the pull parser detect the encoding from the stream itself.
            parser.setInput(inputStream, null);

            return parser;
        } catch (XmlPullParserException e) {
            // Setup failures become an IllegalArgumentException with no message and no cause.
            throw new IllegalArgumentException();
        }
    }

    /**
     * 生成Xml解析器
     */
    public static final XmlPullParser createXmlPullParser(Reader reader) {
        try {
            XmlPullParser parser = sFactory.newPullParser();
            parser.setInput(reader);

            return parser;
        } catch (XmlPullParserException e) {
            throw new IllegalArgumentException();
        }
    }
    
    
	/**
	 * Must be called on a START_TAG, and leaves the parser on that element's matching END_TAG. For
	 * <a><b/></a> called at a (depth 1), b's start and end tags have depth 2 and are passed over,
	 * and a's end tag at depth 1 stops the loop.
	 */
	public static void skipCurrentTag(XmlPullParser parser) throws XmlPullParserException, IOException {
        int type;
        int outerDepth = parser.getDepth();

        while ((type = parser.next()) != XmlPullParser.END_DOCUMENT
                && (type != XmlPullParser.END_TAG || parser.getDepth() > outerDepth)) {
            // DO NOTHING
        }
    }
    

}
