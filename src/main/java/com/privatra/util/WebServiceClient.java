/*
 * Static client for the reading service. JSON calls go through one shared UrlBuilder with doGet or
 * doPost and are parsed by one shared Gson using prebuilt type tokens; a generic SOAP 1.1 call
 * goes through ksoap2. Each JSON method logs the URL and the reply. On a request, parse or
 * response exception it stores the exception text in the optional MessageEntity and returns its
 * default result instead of throwing. Callers detect failure by a null result or by the message
 * field.
 */
package com.privatra.util;

import com.privatra.entity.BookEntity;
import com.privatra.entity.ChapterEntity;
import com.privatra.entity.GlobalDATA;
import com.privatra.entity.MessageEntity;
import com.privatra.entity.UserEntity;
import com.privatra.entity.VersionEntity;
import com.privatra.net.RequestException;
import com.privatra.net.ResponseException;
import com.privatra.net.UrlBuilder;

import java.lang.reflect.Type;
import java.util.List;

import org.apache.http.ParseException;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class WebServiceClient {
	/**
	 * Used both as the SOAP namespace and as the prefix of every SOAPAction.
	 */
	private static String namespace = "http://tempuri.org/";
	private static String endpointUrl = "http://api.service.example/app.asmx";
	public static String chapterNotFreeMessage = "Chapter is Not Free!";
	public static String insufficientBalanceMessage = "Insufficient balance!";
	public static String needLoginMessage = "Need Login!";
	/**
	 * Built once when the class loads, from GlobalDATA.getInstance(), so that instance has to be
	 * usable before anything here is first touched.
	 */
	private static UrlBuilder requestHelper = new UrlBuilder(
			GlobalDATA.getInstance());
	private static com.google.gson.GsonBuilder gson = new com.google.gson.GsonBuilder();
	/**
	 * This single Gson is shared by all the JSON methods; invokeSoap builds its own.
	 */
	private static com.google.gson.Gson jsonConverter = gson.create();
	/**
	 * Type tokens keep generic type information at runtime, which Gson needs for
	 * List<ChapterEntity> in particular.
	 */
	public static Type chapterType = new ChapterTypeToken().getType();
	public static Type bookType = new BookTypeToken().getType();
	public static Type chapterListType = new ChapterListTypeToken().getType();
	public static Type userType = new UserTypeToken().getType();
	public static Type versionType = new VersionTypeToken().getType();

	/**
	 * Fetches one chapter by GET. This is the only call that passes its URL through
	 * UrlBuilder.buildUrl first; the other methods send jsonUrl exactly as given.
	 */
	public static ChapterEntity getChapter(String jsonUrl,
			MessageEntity messageEntity) {
		ChapterEntity chapterEntity = null;

		HongLog.logDebug("" + jsonUrl);
		String jsonRet = "";

		try {
			// the user's name and sign go along, so a paid chapter is served to its buyer
			jsonRet = requestHelper.doGet(UrlBuilder.buildUrl(jsonUrl));
			HongLog.logDebug("" + jsonRet);
			chapterEntity = jsonConverter.fromJson(
					jsonRet, chapterType);
			// ID is filled from Chapter_ID, so a reply with Chapter_ID 88 yields ID 88 for code
			// that looks chapters up by ID.
			chapterEntity.ID = chapterEntity.Chapter_ID;
		} catch (RequestException e) {
			if (messageEntity != null) {
				messageEntity.message = e.getMessage();
			}
			HongLog.logError("" + e.getMessage());
		} catch (ParseException e) {
			if (messageEntity != null) {
				messageEntity.message = e.getMessage();
			}
			HongLog.logError("" + e.getMessage());
		} catch (ResponseException e) {
			if (messageEntity != null) {
				messageEntity.message = e.getMessage();
			}
			HongLog.logError("" + e.getMessage());
		}
		return chapterEntity;
	}

	/**
	 * Posts the form parameters and parses the reply as a UserEntity. Unlike the chapter and book
	 * calls, no ID field is copied.
	 */
	public static UserEntity getUser(String jsonUrl,
			List<org.apache.http.NameValuePair> postParams, MessageEntity messageEntity) {
		UserEntity userEntity = null;
		HongLog.logDebug("" + jsonUrl);
		String jsonRet = "";

		try {
			jsonRet = requestHelper.doPost(jsonUrl, postParams);
			HongLog.logDebug("" + jsonRet);
			userEntity = jsonConverter.fromJson(jsonRet,
					userType);
		} catch (RequestException e) {
			if (messageEntity != null) {
				messageEntity.message = e.getMessage();
			}
			HongLog.logError("" + e.getMessage());
		} catch (ParseException e) {
			if (messageEntity != null) {
				messageEntity.message = e.getMessage();
			}
			HongLog.logError("" + e.getMessage());
		} catch (ResponseException e) {
			if (messageEntity != null) {
				messageEntity.message = e.getMessage();
			}
			HongLog.logError("" + e.getMessage());
		}
		return userEntity;
	}

	/**
	 * Builds a SOAP request named methodName that pairs argumentNames[i] with argumentValues[i],
	 * so the two arrays must line up; null or empty names send no arguments. The reply is expected
	 * to be a primitive string holding JSON, which is converted to returnType.
	 */
	public static <T> T invokeSoap(String methodName, Type returnType,
			String[] argumentNames, Object[] argumentValues) {
		String jsonRet = "";
		try {
			SoapObject soapRequest = new SoapObject(namespace, methodName);
			if ((argumentNames != null) && (argumentNames.length > 0)) {
				for (int i = 0; i < argumentNames.length; i++) {
					soapRequest.addProperty(argumentNames[i], argumentValues[i]);
				}
			}
			SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			// dotNet makes ksoap2 format the request the way ASP.NET web services, like this asmx
			// endpoint, expect.
			soapEnvelope.dotNet = true;
			soapEnvelope.setOutputSoapObject(soapRequest);
			HttpTransportSE soapHttpTransport = new HttpTransportSE(endpointUrl);
			soapHttpTransport
					.call(namespace + methodName, soapEnvelope);

			// When there is no response body, jsonRet stays "", which Gson turns into null.
			if (soapEnvelope.getResponse() != null) {
				jsonRet = ((SoapPrimitive) soapEnvelope.getResponse()).toString();
			}
		} catch (Exception e) {
			String errText = e.getMessage();
			if (errText != null) {
				HongLog.logError(errText);
			}
			return null;
		}
		com.google.gson.GsonBuilder gson = new com.google.gson.GsonBuilder();
		com.google.gson.Gson converter = gson.create();
		// This conversion sits outside the try, so a malformed JSON reply surfaces as a Gson
		// exception instead of a null return.
		return converter.fromJson(jsonRet, returnType);
	}

	/**
	 * GETs a JSON array of chapters and parses it with the list type token.
	 */
	public static List<ChapterEntity> getChapterList(String jsonUrl,
			MessageEntity messageEntity) {
		List<ChapterEntity> chapterList = null;
		HongLog.logDebug("" + jsonUrl);

		String jsonRet = "";
		try {
			jsonRet = requestHelper.doGet(jsonUrl);
			HongLog.logDebug("" + jsonRet);
			chapterList = jsonConverter
					.fromJson(jsonRet, chapterListType);

			// Every element takes its ID from Chapter_ID; for example, chapters with Chapter_IDs 5
			// and 6 get IDs 5 and 6.
			for (ChapterEntity chapterEntity : chapterList) {
				chapterEntity.ID = chapterEntity.Chapter_ID;
			}
		} catch (RequestException e) {
			if (messageEntity != null) {
				messageEntity.message = e.getMessage();
			}
			HongLog.logError("" + e.getMessage());
		} catch (ParseException e) {
			if (messageEntity != null) {
				messageEntity.message = e.getMessage();
			}
			HongLog.logError("" + e.getMessage());
		} catch (ResponseException e) {
			if (messageEntity != null) {
				messageEntity.message = e.getMessage();
			}
			HongLog.logError("" + e.getMessage());
		}
		return chapterList;
	}

	/**
	 * Posts feedback and returns nothing. Results reach the caller only through messageEntity:
	 * status, message, and feedbackId stored in intParam1.
	 */
	public static void sendFeedback(String jsonUrl,
			List<org.apache.http.NameValuePair> postParams, MessageEntity messageEntity) {
		HongLog.logDebug("" + jsonUrl);
		String jsonRet = "";

		try {
			jsonRet = requestHelper.doPost(jsonUrl, postParams);
			HongLog.logDebug("" + jsonRet);
			// With no messageEntity the POST is still sent, but the reply is never parsed.
			if (messageEntity != null) {
				JSONObject jsonRoot = new JSONObject(jsonRet);
				// The keys are read in order. If one is missing, JSONException keeps the fields
				// already set and overwrites message with the error text; for example, a reply
				// without feedbackId leaves status set and message replaced.
				messageEntity.status = jsonRoot.getInt("status");
				messageEntity.message = jsonRoot.getString("message");
				messageEntity.intParam1 = jsonRoot.getInt("feedbackId");
			}
		} catch (RequestException e) {
			if (messageEntity != null) {
				messageEntity.message = e.getMessage();
			}
			HongLog.logError("" + e.getMessage());
		} catch (ParseException e) {
			if (messageEntity != null) {
				messageEntity.message = e.getMessage();
			}
			HongLog.logError("" + e.getMessage());
		} catch (ResponseException e) {
			if (messageEntity != null) {
				messageEntity.message = e.getMessage();
			}
			HongLog.logError("" + e.getMessage());
		} catch (JSONException e) {
			if (messageEntity != null) {
				messageEntity.message = e.getMessage();
			}
			HongLog.logError("" + e.getMessage());
		}
	}

	/**
	 * GETs one book and parses it as a BookEntity.
	 */
	public static BookEntity getBook(String jsonUrl,
			MessageEntity messageEntity) {
		BookEntity bookEntity = null;

		HongLog.logDebug("" + jsonUrl);
		String jsonRet = "";

		try {
			jsonRet = requestHelper.doGet(jsonUrl);
			HongLog.logDebug("" + jsonRet);
			bookEntity = jsonConverter.fromJson(jsonRet,
					bookType);
			// ID takes SiteBookID, so books fetched here are keyed by their site id.
			bookEntity.ID = bookEntity.SiteBookID;
		} catch (RequestException e) {
			if (messageEntity != null) {
				messageEntity.message = e.getMessage();
			}
			HongLog.logError("" + e.getMessage());
		} catch (ParseException e) {
			if (messageEntity != null) {
				messageEntity.message = e.getMessage();
			}
			HongLog.logError("" + e.getMessage());
		} catch (ResponseException e) {
			if (messageEntity != null) {
				messageEntity.message = e.getMessage();
			}
			HongLog.logError("" + e.getMessage());
		}
		return bookEntity;
	}

	/**
	 * Posts the parameters and parses a VersionEntity; no ID field is copied.
	 */
	public static VersionEntity getVersion(String jsonUrl,
			List<org.apache.http.NameValuePair> postParams,
			MessageEntity messageEntity) {
		VersionEntity versionEntity = null;
		HongLog.logDebug("" + jsonUrl);
		String jsonRet = "";
		try {
			jsonRet = requestHelper.doPost(jsonUrl, postParams);
			HongLog.logDebug("" + jsonRet);
			versionEntity = jsonConverter.fromJson(jsonRet,
					versionType);
		} catch (RequestException e) {
			if (messageEntity != null) {
				messageEntity.message = e.getMessage();
			}
			HongLog.logError("" + e.getMessage());
		} catch (ParseException e) {
			if (messageEntity != null) {
				messageEntity.message = e.getMessage();
			}
			HongLog.logError("" + e.getMessage());
		} catch (ResponseException e) {
			if (messageEntity != null) {
				messageEntity.message = e.getMessage();
			}
			HongLog.logError("" + e.getMessage());
		}
		return versionEntity;
	}

	/**
	 * Separates transport from parsing. Transport failures record the message and return null at
	 * once. Any exception during parsing or the ID copy also gives null, but it leaves
	 * messageEntity untouched and logs nothing.
	 */
	public static BookEntity getBookOrNull(String jsonUrl,
			MessageEntity messageEntity) {
		HongLog.logDebug("" + jsonUrl);

		String jsonRet = "";
		try {
			jsonRet = requestHelper.doGet(jsonUrl);
			HongLog.logDebug("" + jsonRet);
		} catch (RequestException e) {
			if (messageEntity != null) {
				messageEntity.message = e.getMessage();
			}
			HongLog.logError("" + e.getMessage());
			// The early return keeps the empty default reply from ever reaching the parser.
			return null;
		} catch (ParseException e) {
			if (messageEntity != null) {
				messageEntity.message = e.getMessage();
			}
			HongLog.logError("" + e.getMessage());
			return null;
		} catch (ResponseException e) {
			if (messageEntity != null) {
				messageEntity.message = e.getMessage();
			}
			HongLog.logError("" + e.getMessage());
			return null;
		}
		BookEntity bookEntity;
		try {
			// An empty reply parses to null, so the ID copy throws and the catch below turns that
			// into a null result too.
			bookEntity = jsonConverter.fromJson(jsonRet,
					bookType);
			bookEntity.ID = bookEntity.SiteBookID;
		} catch (Exception e) {
			// any parse failure yields no book
			bookEntity = null;
		}
		return bookEntity;
	}

	/**
	 * GETs a JSON reply and reports login as true only when its status field is positive; for
	 * example, status 1 gives true, while 0 or -1 give false.
	 */
	public static boolean checkLogin(String jsonUrl, MessageEntity messageEntity) {
		boolean ret = true;
		HongLog.logDebug("" + jsonUrl);
		String jsonRet = "";

		try {
			jsonRet = requestHelper.doGet(jsonUrl);
			HongLog.logDebug("" + jsonRet);
			JSONObject jsonRoot = new JSONObject(jsonRet);
			if (messageEntity != null) {
				// message is read before status, so a reply with a message but no status first
				// sets the server's text, and then JSONException replaces it with the error.
				messageEntity.message = jsonRoot.getString("message");
			}

			if (jsonRoot.getInt("status") > 0)
				ret = true;
			else
				ret = false;
		} catch (RequestException e) {
			if (messageEntity != null) {
				messageEntity.message = e.getMessage();
			}
			HongLog.logError("" + e.getMessage());
		} catch (ParseException e) {
			if (messageEntity != null) {
				messageEntity.message = e.getMessage();
			}
			HongLog.logError("" + e.getMessage());
		} catch (ResponseException e) {
			if (messageEntity != null) {
				messageEntity.message = e.getMessage();
			}
			HongLog.logError("checkLogin:" + e.getMessage());
		} catch (JSONException e) {
			if (messageEntity != null) {
				messageEntity.message = e.getMessage();
			}
			HongLog.logError("" + e.getMessage());
		}
		return ret;
	}
}
