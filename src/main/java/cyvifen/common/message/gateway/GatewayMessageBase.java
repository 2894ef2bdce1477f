/*
 * Wraps a JSON object as a message whose fields are mostly stored as strings, with typed setters
 * and getters, list building, and nested messages. Values that have a key name are stored as {Key,
 * Value} pairs so that the two merge methods can merge them by key. The same tree can be written
 * out as JSON under the class's simple name, or as a DOM element tree. A static helper masks
 * chosen string values inside already-serialized JSON text. All accessors read and write the one
 * shared json field, which subclasses reach directly.
 */
package cyvifen.common.message.gateway;

import cyvifen.common.util.SecureVoucher;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class GatewayMessageBase {
	/**
	 * Backing store for every accessor; the JSON constructor swaps it for the caller's object, and
	 * only when that object is non-null.
	 */
	protected JSONObject json=new JSONObject();

	/**
	 * Falls back to the bare JSON when wrapping under the class name throws. No masking is applied
	 * here.
	 */
	public String toLog() {
		try {
			return serialize();
		} catch (JSONException e) {
			return toString();
		}
	}
	protected enum DotoutType {
		None(0),
		PANData(1),
		Complete(2),
		VoucherNo(3);
		public final int value;
		
		private DotoutType(int value) {
			this.value=value;
		}
	};
	
	/**
	 * Scans for "tag":" with no space after the colon, as compact JSONObject.toString output has
	 * it, so only string values are found. The value runs to the next quote character. Each match
	 * is overwritten in place with the same number of characters, so offsets stay valid, and the
	 * scan resumes just past the closing quote.
	 */
	protected static void dotoutValue(StringBuilder builder,String tagName,DotoutType dotoutType) {
		String searchString="\"" + tagName + "\":\"";
		int fromIndex=0;
		do {
			fromIndex=builder.indexOf(searchString, fromIndex);
			if (fromIndex<0) {
				return;
			}
			// valueIndex is the first value character and endOfValueIndex is the closing quote, so
			// the value occupies [valueIndex, endOfValueIndex).
			int valueIndex=fromIndex+searchString.length();
			int endOfValueIndex=builder.indexOf("\"", valueIndex);
			if (endOfValueIndex<0) {
				return;
			}
			switch (dotoutType) {
			case Complete:
				// Every value character becomes '.', e.g. "abc" becomes "...".
				for (int i=valueIndex;i<endOfValueIndex;i++) {
					builder.replace(i, i + 1, ".");
				}				
				break;
			case PANData: {
				// '=' is looked for first; 'D' is only tried when the value has no '='.
				int trackSepIndex = builder.substring(valueIndex, endOfValueIndex).indexOf('=');
				if(trackSepIndex<0) {
					trackSepIndex=builder.substring(valueIndex, endOfValueIndex).indexOf('D');
				}
				// With no separator, the first four and last four characters are kept, e.g.
				// "1234567890123456" becomes "1234........3456". A value of eight characters or
				// fewer is left unchanged because the loop range is empty.
				if (trackSepIndex<0) {
					// no track data, is a pan
					for (int i=valueIndex+4;i<endOfValueIndex-4;i++) {
						builder.replace(i, i + 1, ".");
					}
				} else {
					// A leading ';' shifts the kept prefix to five characters, the ';' plus four
					// more.
					if (builder.charAt(valueIndex)==';') {
						// is a card. Find start of value track2
						int startOfValueTrack2=trackSepIndex+valueIndex;
						for (int i=valueIndex+5;i<startOfValueTrack2-4;i++) {
							builder.replace(i, i + 1, ".");
						}
						// Keeps the separator and the seven characters after it, then dots the
						// rest except the final character, which stays visible.
						if (startOfValueTrack2+8<endOfValueIndex) {
							for (int i=startOfValueTrack2+8;i<endOfValueIndex-1;i++) {
								builder.replace(i, i + 1, ".");
							}							
						}
					} else {
						// is a pan + t3
						int startOfValueTrack3=trackSepIndex+valueIndex;
						for (int i=valueIndex+4;i<startOfValueTrack3-4;i++) {
							builder.replace(i, i + 1, ".");
						}
						// Without a leading ';', the four characters before the separator and the
						// separator plus seven after it stay visible, and everything from
						// separator+8 to the end of the value is dotted.
						if (startOfValueTrack3+7<endOfValueIndex) {
							for (int i=startOfValueTrack3+8;i<endOfValueIndex;i++) {
								builder.replace(i, i + 1, ".");
							}							
						}						
					}
				}
			}
				break;
			case VoucherNo: {
				// The replacement is copied one character at a time over the original span, so it
				// must be at least as long as the original value.
				String val=SecureVoucher.dotout(builder.substring(valueIndex, endOfValueIndex));
				for (int valueI=valueIndex,sI=0;valueI<endOfValueIndex;valueI++,sI++) {
					builder.replace(valueI, valueI + 1, val.substring(sI,sI+1));
				}								
			}
				break;
			case None:
				break;
			}
			fromIndex=endOfValueIndex+1;
		} while (true); 
	}
	public JSONObject json() {
		return json;
	}
	public GatewayMessageBase() {
		
	}
	public GatewayMessageBase(JSONObject json) {
		if (json!=null) {
			this.json=json;
		}
	}
	
	/**
	 * Null means added children are stored as plain objects; a non-null result makes addTag wrap
	 * the child as {Key, Value} using that tag's string.
	 */
	public String getKeyName() {
		return null;
	}
	public boolean exists(String tagName) {
		return json.has(tagName);
	}
	
	public void remove(String tagName) {
		if (exists(tagName)) {
			json.remove(tagName);
		}	
	}
	
	/**
	 * Only an existing tag is emptied; a missing tag is not created.
	 */
	public void resetArray(String tagName) throws JSONException {
		if (exists(tagName)) {
			json.putOpt(tagName, new JSONArray());
		}
	}
	
	public String formatTagName(String tagName) {
		return getClass().getSimpleName() + ":" + tagName;
	}
	
	public void throwNotExists(String tagName) throws JSONException {
		if (!exists(tagName)) {
			throw new JSONException(formatTagName(tagName) + " does not exist");
		}
	}
	
	/**
	 * Produces {"SimpleClassName":{...fields...}}, so the same fields serialize differently under
	 * each subclass.
	 */
	public String serialize() throws JSONException {
		JSONObject root=new JSONObject();
		root.put(getClass().getSimpleName(), json);
		return root.toString();
	}

	@Override
	public String toString() {
		return json.toString();
	}
	
	/**
	 * Walks the source names and writes each into destJson, which is modified in place and also
	 * returned. Two arrays go through the array merge, two objects merge recursively, and any
	 * other pairing or scalar is overwritten by the source. For example, dest {a:{x:"1"}} with
	 * source {a:{y:"2"}} gives {a:{x:"1",y:"2"}}.
	 */
	protected static JSONObject merge(JSONObject destJson,JSONObject sourceJson) throws JSONException {
		for (String tagName:getJSONObjectNames(sourceJson)) {
			Object sourceObj=sourceJson.get(tagName);
			if (sourceObj instanceof JSONArray) {
				if ((destJson.has(tagName)) &&
					(destJson.get(tagName) instanceof JSONArray)) {
					destJson.put(tagName,merge(destJson.getJSONArray(tagName),(JSONArray)sourceObj));
				} else {
					destJson.put(tagName,sourceObj);
				}
			} else 	if (sourceObj instanceof JSONObject) {
				if ((destJson.has(tagName)) &&
					(destJson.get(tagName) instanceof JSONObject)) {
					destJson.put(tagName,merge(destJson.getJSONObject(tagName),(JSONObject)sourceObj));
				} else {
					destJson.put(tagName,sourceObj);
				}
			} else {
				destJson.put(tagName,sourceObj);
			}
		}
		return destJson;
	}
	

	
	/**
	 * True only if every entry is an object with exactly the two names Key (a string) and Value
	 * (an object). An empty array passes, so an empty destination merges by key with any key-value
	 * source.
	 */
	protected static boolean isKeyValueArray(JSONArray arr) throws JSONException {
		for (int i=0;i<arr.length();i++) {
			if (!(arr.get(i) instanceof JSONObject)) { return false;}
			JSONObject obj=arr.getJSONObject(i);
			if (!((obj.has("Key")) &&
				  (obj.has("Value")) &&
				  (getJSONObjectNames(obj).length==2))) {
				return false;
			}
			if (!((obj.get("Key") instanceof String) &&
				  (obj.get("Value") instanceof JSONObject))) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Returns the first matching index or -1. Each entry must already be a key-value object, or
	 * getJSONObject/getString throws.
	 */
	protected static int searchKeyValueArray(JSONArray arr,String key) throws JSONException {
		for (int i=0;i<arr.length();i++) {
			JSONObject obj=arr.getJSONObject(i);
			if (obj.getString("Key").equals(key)) {
				return i;
			}
		}
		return -1;
	}
	/**
	 * If either side is not a key-value array, the source array replaces the destination rather
	 * than being combined. Otherwise new keys are appended in source order, and a key already
	 * present has its Value objects merged recursively.
	 */
	protected static JSONArray merge(JSONArray destArray,JSONArray sourceArray) throws JSONException {
		if ((!isKeyValueArray(destArray)) || (!isKeyValueArray(sourceArray))) {
			// do nothing, replace
			return sourceArray;
		}
		for (int i=0;i<sourceArray.length();i++) {
			JSONObject sourceObj=sourceArray.getJSONObject(i);
			int foundIndex=searchKeyValueArray(destArray,sourceObj.getString("Key"));
			if (foundIndex<0) {
				destArray.put(sourceObj);
			} else {
				JSONObject destObj=destArray.getJSONObject(foundIndex);
				destObj.put("Value", merge(destObj.getJSONObject("Value"),sourceObj.getJSONObject("Value")));
				// Puts back the same object it read, so the slot's contents do not change here.
				destArray.put(foundIndex, destObj);
			}
		}
		return destArray;
	}
	
	
	/**
	 * getXmlElement leaves the element owned by a fresh document but not yet attached, so it is
	 * appended here as that document's root.
	 */
	public Document getXmlDocument() throws JSONException, ParserConfigurationException {
		Element element=getXmlElement();
		Document document=element.getOwnerDocument();
		document.appendChild(element);
		return document;
	}
	public Element getXmlElement() throws JSONException, ParserConfigurationException {
        Document newDocument = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        return getXmlElement(newDocument);
	}
	/**
	 * Creates the element in doc without attaching it; the caller decides where it goes.
	 */
	public Element getXmlElement(Document doc) throws JSONException {
        Element element = doc.createElement(getClass().getSimpleName()); 
		addXmlElement(element,json);
		return element;
	}
	
	/**
	 * Nests this message, named by its simple class name, as a child of the given element in the
	 * same document.
	 */
	public void addXmlElement(Element element) throws JSONException {
		element.appendChild(getXmlElement(element.getOwnerDocument()));
	}
	
	private static void addXmlElement(Element element,String value) {
		element.appendChild(element.getOwnerDocument().createTextNode(value));
	}
	/**
	 * Objects become child elements and arrays become repeated siblings. Every other value is cast
	 * to String, so non-string scalars put into the JSON directly make this throw
	 * ClassCastException.
	 */
	private static void addXmlElement(Element element,JSONObject jsonObject) throws JSONException {
		for (String tagName:getJSONObjectNames(jsonObject)) {
			Object obj=jsonObject.get(tagName);
			if (obj instanceof JSONArray) {
				addXmlElement(element,(JSONArray)obj,tagName);
			} else {
				Element newElement=element.getOwnerDocument().createElement(tagName);
				element.appendChild(newElement);
				if (obj instanceof JSONObject) {
					addXmlElement(newElement,(JSONObject)obj);
				} else {
					addXmlElement(newElement,(String)obj);
				}
			}
		}
		
	}
	/**
	 * Each entry gets its own element named tagName, appended to the parent, so a list of three
	 * values yields three sibling elements. A nested array nests those elements inside the entry's
	 * element. For key-value arrays the Key is dropped and only the Value's fields are written.
	 */
	private static void addXmlElement(Element element,JSONArray jsonArray,String tagName) throws JSONException {
		boolean isKeyValue=isKeyValueArray(jsonArray);
		for (int i=0;i<jsonArray.length();i++) {
			Element newElement=element.getOwnerDocument().createElement(tagName);
			element.appendChild(newElement);
			Object obj=jsonArray.get(i);
			if (obj instanceof JSONArray) {
				addXmlElement(newElement,(JSONArray)obj,tagName);
			} else 	if (obj instanceof JSONObject) {
				JSONObject tagValue=(JSONObject)obj;
				if (isKeyValue) {
					addXmlElement(newElement,tagValue.getJSONObject("Value"));	
				} else {
					addXmlElement(newElement,tagValue);
				}
			} else {
				addXmlElement(newElement,(String)obj);
			}
		}
		
	}
	
	
	
	/**
	 * putOpt ignores a null value, so passing null leaves any existing value in place rather than
	 * removing it.
	 */
	public void setTag(String tagName, String tagValue) throws JSONException {
		json.putOpt(tagName, tagValue);
	}
	
	/**
	 * optString falls back to defTagValue only when the tag is absent.
	 */
	public String getString(String tagName, String defTagValue) {
		return json.optString(tagName, defTagValue);
	}
	public String getString(String tagName) throws JSONException {
		throwNotExists(tagName);
		return json.getString(tagName);
	}
	
	/**
	 * append creates a one-element array on first use and extends it afterwards; it throws if the
	 * tag already holds a non-array value.
	 */
	public void addTag(String tagName,String value) throws JSONException {
		json.append(tagName, value);
	}
	
	public void addTag(String tagName,String[] values) throws JSONException {
		for (String value:values) {
			addTag(tagName, value);
		}
	}
	
	/**
	 * Absent tags yield an empty array rather than an exception, unlike the single-value getters
	 * without a default.
	 */
	public String[] getStringArray(String tagName) throws JSONException {
		if (!exists(tagName)) {
			return new String[0];
		}
		JSONArray arr=json.getJSONArray(tagName);
		String[] ret=new String[arr.length()];
		for (int i=0;i<arr.length();i++) {
			ret[i]=arr.getString(i);
		}
		return ret;
	}

	
	public void setTag(String tagName,boolean tagValue) throws JSONException {
		setTag(tagName, tagValue ? "true" : "false");
	}
	/**
	 * Only the exact string "true" reads as true; "TRUE", "1" or "yes" read as false.
	 */
	public boolean getBoolean(String tagName,boolean defTagValue) {
		return getString(tagName, defTagValue ? "true" : "false").equals("true");
	}
	public boolean getBoolean(String tagName) throws JSONException {
		return getString(tagName).equals("true");
	}
	
	public void addTag(String tagName,boolean value) throws JSONException {
		addTag(tagName, value ? "true" : "false");
	}
	
	public void addTag(String tagName,boolean[] values) throws JSONException {
		for (boolean value:values) {
			addTag(tagName, value);
		}
	}
	
	public boolean[] getBooleanArray(String tagName) throws JSONException {
		if (!exists(tagName)) {
			return new boolean[0];
		}
		JSONArray arr=json.getJSONArray(tagName);
		boolean[] ret=new boolean[arr.length()];
		for (int i=0;i<arr.length();i++) {
			ret[i]=arr.getString(i).equals("true"); 
		}
		return ret;
	}

	
	public void setTag(String tagName,int tagValue) throws JSONException {
		setTag(tagName, Integer.toString(tagValue));
	}
	public int getInt(String tagName,int defTagValue) {
		// The default is turned into text and parsed back, so a present but non-numeric value
		// throws NumberFormatException rather than returning the default.
		return Integer.parseInt(getString(tagName, Integer.toString(defTagValue)));
	}
	public int getInt(String tagName) throws JSONException {
		return Integer.parseInt(getString(tagName));
	}
	
	public void addTag(String tagName,int value) throws JSONException {
		addTag(tagName, Integer.toString(value));
	}
	
	public void addTag(String tagName,int[] values) throws JSONException {
		for (int value:values) {
			addTag(tagName, value);
		}
	}
	
	public int[] getIntArray(String tagName) throws JSONException {
		if (!exists(tagName)) {
			return new int[0];
		}
		JSONArray arr=json.getJSONArray(tagName);
		int[] ret=new int[arr.length()];
		for (int i=0;i<arr.length();i++) {
			ret[i]=Integer.parseInt(arr.getString(i));
		}
		return ret;
	}

	
	public void setTag(String tagName,long tagValue) throws JSONException {
		setTag(tagName, Long.toString(tagValue));
	}
	public long getLong(String tagName,long defTagValue) {
		return Long.parseLong(getString(tagName, Long.toString(defTagValue)));
	}
	public long getLong(String tagName) throws JSONException {
		return Long.parseLong(getString(tagName));
	}
	
	public void addTag(String tagName,long value) throws JSONException {
		addTag(tagName, Long.toString(value));
	}
	
	public void addTag(String tagName,long[] values) throws JSONException {
		for (long value:values) {
			addTag(tagName, value);
		}
	}
	
	public long[] getLongArray(String tagName) throws JSONException {
		if (!exists(tagName)) {
			return new long[0];
		}
		JSONArray arr=json.getJSONArray(tagName);
		long[] ret=new long[arr.length()];
		for (int i=0;i<arr.length();i++) {
			ret[i]=Long.parseLong(arr.getString(i));
		}
		return ret;
	}
	
	public void setTag(String tagName,double tagValue) throws JSONException {
		setTag(tagName, Double.toString(tagValue));
	}
	public double getDouble(String tagName,double defTagValue) {
		return Double.parseDouble(getString(tagName, Double.toString(defTagValue)));
	}
	public double getDouble(String tagName) throws JSONException {
		return Double.parseDouble(getString(tagName));
	}
	
	public void addTag(String tagName,double value) throws JSONException {
		addTag(tagName, Double.toString(value));
	}
	
	public void addTag(String tagName,double[] values) throws JSONException {
		for (double value:values) {
			addTag(tagName, value);
		}
	}
	
	public double[] getDoubleArray(String tagName) throws JSONException {
		if (!exists(tagName)) {
			return new double[0];
		}
		JSONArray arr=json.getJSONArray(tagName);
		double[] ret=new double[arr.length()];
		for (int i=0;i<arr.length();i++) {
			ret[i]=Double.parseDouble(arr.getString(i));
		}
		return ret;
	}

	/**
	 * Stores the child's JSON object itself under tagName.
	 */
	public void setTag(String tagName,GatewayMessageBase tagValue) throws JSONException {
		json.putOpt(tagName, tagValue.json());
	}
	public void setTag(GatewayMessageBase tagValue) throws JSONException {
		setTag(tagValue.getClass().getSimpleName(),tagValue);
	}
	
	/**
	 * With a key name, e.g. key tag "Id" holding "7", the stored entry is
	 * {Key:"7",Value:{...child...}}, which the key-value merge and XML code recognize. The child
	 * must hold that key tag, or getString throws.
	 */
	public void addTag(String tagName,GatewayMessageBase value) throws JSONException {
		if (value.getKeyName()==null) {
			json.append(tagName, value.json());
		} else {
			JSONObject obj=new JSONObject();
			obj.put("Key", value.getString(value.getKeyName()));
			obj.put("Value", value.json());
			json.append(tagName, obj);
		}
	}
	
	public void addTag(GatewayMessageBase value) throws JSONException {
		addTag(value.getClass().getSimpleName(), value);
	}
	
	public void addTag(String tagName,GatewayMessageBase[] values) throws JSONException {
		for (GatewayMessageBase value:values) {
			addTag(tagName, value);
		}
	}
	protected JSONObject getJSONObject(String tagName) throws JSONException {
		throwNotExists(tagName);
		return json.getJSONObject(tagName);
	}
	/**
	 * Returns the default only when the tag is absent; a present tag that is not an object gives
	 * null.
	 */
	protected JSONObject getJSONObject(String tagName,JSONObject defaultValue) {
		if (!exists(tagName)) {
			return defaultValue;
		}
		return json.optJSONObject(tagName);
	}
	/**
	 * Key-value entries are unwrapped to their Value objects, so callers see the same shape
	 * whether or not keys were used.
	 */
	protected JSONObject[] getJSONObjectArray(String tagName) throws JSONException {
		if (!exists(tagName)) {
			return new JSONObject[0];
		}
		JSONArray ja=json.getJSONArray(tagName);
		JSONObject[] jo=new JSONObject[ja.length()];
		if (isKeyValueArray(ja)) {
			for (int i=0;i<ja.length();i++) {
				jo[i]=ja.getJSONObject(i).getJSONObject("Value");
			}
		} else {
			for (int i=0;i<ja.length();i++) {
				jo[i]=ja.getJSONObject(i);
			}
		}
		return jo;
	}

	/**
	 * defaultValue must be non-null. A present non-object tag gives null here, which the
	 * constructor turns into an empty message.
	 */
	public GatewayMessageBase getElement(String tagName,GatewayMessageBase defaultValue) {
		return new GatewayMessageBase(getJSONObject(tagName,defaultValue.json()));
	}
	
	/**
	 * The result wraps the nested object itself, so changes through it show up in this message. It
	 * is a plain GatewayMessageBase, so serialize and XML name it "GatewayMessageBase".
	 */
	public GatewayMessageBase getElement(String tagName) throws JSONException {
		return new GatewayMessageBase(getJSONObject(tagName));
	}
	
	public GatewayMessageBase[] getElementArray(String tagName) throws JSONException {
		JSONObject[] obj=getJSONObjectArray(tagName);
		GatewayMessageBase[] arr=new GatewayMessageBase[obj.length];
		for (int i=0;i<obj.length;i++) {
			arr[i]=new GatewayMessageBase(obj[i]);
		}
		return arr;
	}

	/**
	 * JSONObject.getNames returns null for an object with no names; this turns that into an empty
	 * array so loops can iterate it directly.
	 */
	public static String[] getJSONObjectNames(JSONObject jo)  {
		String[] sa=JSONObject.getNames(jo);
		if (sa==null) {
			return new String[0];
		}
		return sa;
	}
}
