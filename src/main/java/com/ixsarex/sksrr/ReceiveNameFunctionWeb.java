/*
 * Builds and sends SOAP 1.1 requests with ksoap2 to a web service whose address and operation name
 * come from MainActivity's static fields. Each of the three call methods wraps its string
 * arguments as named properties of one request object, posts it under a SOAP action formed from
 * the namespace plus the operation name, and returns the response as text. The operation name is
 * captured once per instance, while the address is re-read on every call, so callers set
 * Strfunction before construction and StrWebAddress before calling. Failures are not thrown; their
 * text is returned in place of a reply.
 */
package com.ixsarex.sksrr;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class ReceiveNameFunctionWeb {

    // Declare variables
    public final String SOAP_ACTION = "http://tempuri.org/" + MainActivity.Strfunction;
    /**
     * Together with SOAP_ACTION above, this is fixed from MainActivity.Strfunction when the object
     * is constructed, and later changes to Strfunction do not affect an existing instance. For
     * example, with Strfunction "SAVREGISTER", the action is the namespace string followed by
     * SAVREGISTER.
     */
    public final String OPERATION_NAME = MainActivity.Strfunction;
    public final String WSDL_TARGET_NAMESPACE = "http://tempuri.org/";
    /**
     * Only an initial copy; each call method refreshes it from MainActivity.StrWebAddress before
     * sending.
     */
    public String SOAP_ADDRESS = MainActivity.StrWebAddress;

    // Constructor
    public ReceiveNameFunctionWeb() {
    }

    /**
     * Sends the operation with three properties, StrFilter, StrCompCode and CashCounterName, in
     * that order. ReceiveNameFunctionLocal calls this and stores the result in MainActivity.rslt.
     */
    public String CallQry(String StrSql, String CompCode, String CashCounterName) {
        // CallQry builds its transport from MainActivity.StrWebAddress directly, so this copy only
        // keeps SOAP_ADDRESS in step with it.
        SOAP_ADDRESS = MainActivity.StrWebAddress;
        // Create request
        SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE, OPERATION_NAME);
        // Property which holds input parameters
        PropertyInfo PI = new PropertyInfo();
        // Set Name
        PI.setName("StrFilter");
        // Set Value
        PI.setValue(StrSql);
        // Add the property to request object
        request.addProperty(PI);

        // Create PropertyInfo Object
        PI = new PropertyInfo();
        // Set Name
        PI.setName("StrCompCode");
        // Set Value
        PI.setValue(CompCode);
        // Add the property to request object
        request.addProperty(PI);

        PI = new PropertyInfo();
        // Set Name
        PI.setName("CashCounterName");
        // Set Value
        PI.setValue(CashCounterName);
        // Add the property to request object
        request.addProperty(PI);
        // Create envelope
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        // Turns on ksoap2's .NET compatibility mode for encoding the request, matching the .asmx
        // endpoints the activities select.
        envelope.dotNet = true;
        // Set output SOAP object
        envelope.setOutputSoapObject(request);
        // Create HTTP call object
        HttpTransportSE androidHttpTransport = new HttpTransportSE(MainActivity.StrWebAddress);

        // getResponse() yields the value returned in the SOAP body; for a string result, its
        // toString() is the raw reply text.
        Object response = null;
        try {
            // Invoke web service
            androidHttpTransport.call(SOAP_ACTION, envelope);
            // Get the response
            response = envelope.getResponse();
        } catch (Exception exception) {
            // A transport error or SOAP fault becomes its own toString() text, so callers receive
            // an error description where data was expected and can only tell the two apart by
            // content.
            response = exception.toString();
        }
        // A null response is turned into "", so this method never returns null.
        return response == null ? "" : response.toString();
    }

    /**
     * Same pattern for a larger record: all 28 arguments go out as named properties, in the Java
     * parameter order except that SavNo is sent before StrCompCode. AgentName and StrAgentName
     * travel as two separate properties, and the counter property is spelled CashCountercode.
     */
    public String CallSavMaster(String StrCompCode, String SavNo, String Flag, String ChqDate, String ChqNo, String CashCountercode, String Node_Id, String Amount, String Name, String Cell, String EntMode, String UserCode, String Branch, String WDSName, String DoorNo, String Add1, String Add2, String Add3, String Area, String City, String Pincode, String Phone, String Email, String AgentName, String SchemeName, String FrDay, String ToDay,String StrAgentName) {
        SOAP_ADDRESS = MainActivity.StrWebAddress;
        // Create request
        SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE, OPERATION_NAME);
        // Property which holds input parameters
        PropertyInfo PI = new PropertyInfo();
        // Set Name
        PI.setName("SavNo");
        // Set Value
        PI.setValue(SavNo);
        // Add the property to request object
        request.addProperty(PI);

        // Each block reuses PI for a fresh PropertyInfo. The setName string, not the Java
        // variable, becomes the element name in the request, so renaming a parameter leaves the
        // message unchanged while editing a setName string changes it.
        PI = new PropertyInfo();
        PI.setName("StrCompCode");
        PI.setValue(StrCompCode);
        request.addProperty(PI);

        PI = new PropertyInfo();
        PI.setName("Flag");
        PI.setValue(Flag);
        request.addProperty(PI);

        PI = new PropertyInfo();
        PI.setName("ChqDate");
        PI.setValue(ChqDate);
        request.addProperty(PI);

        PI = new PropertyInfo();
        PI.setName("ChqNo");
        PI.setValue(ChqNo);
        request.addProperty(PI);

        PI = new PropertyInfo();
        PI.setName("CashCountercode");
        PI.setValue(CashCountercode);
        request.addProperty(PI);

        PI = new PropertyInfo();
        PI.setName("Node_Id");
        PI.setValue(Node_Id);
        request.addProperty(PI);

        PI = new PropertyInfo();
        PI.setName("Amount");
        PI.setValue(Amount);
        request.addProperty(PI);

        PI = new PropertyInfo();
        PI.setName("Name");
        PI.setValue(Name);
        request.addProperty(PI);

        PI = new PropertyInfo();
        PI.setName("Cell");
        PI.setValue(Cell);
        request.addProperty(PI);

        PI = new PropertyInfo();
        PI.setName("EntMode");
        PI.setValue(EntMode);
        request.addProperty(PI);

        PI = new PropertyInfo();
        PI.setName("UserCode");
        PI.setValue(UserCode);
        request.addProperty(PI);

        PI = new PropertyInfo();
        PI.setName("Branch");
        PI.setValue(Branch);
        request.addProperty(PI);

        PI = new PropertyInfo();
        PI.setName("WDSName");
        PI.setValue(WDSName);
        request.addProperty(PI);

        PI = new PropertyInfo();
        PI.setName("DoorNo");
        PI.setValue(DoorNo);
        request.addProperty(PI);

        PI = new PropertyInfo();
        PI.setName("Add1");
        PI.setValue(Add1);
        request.addProperty(PI);

        PI = new PropertyInfo();
        PI.setName("Add2");
        PI.setValue(Add2);
        request.addProperty(PI);

        PI = new PropertyInfo();
        PI.setName("Add3");
        PI.setValue(Add3);
        request.addProperty(PI);

        PI = new PropertyInfo();
        PI.setName("Area");
        PI.setValue(Area);
        request.addProperty(PI);

        PI = new PropertyInfo();
        PI.setName("City");
        PI.setValue(City);
        request.addProperty(PI);

        PI = new PropertyInfo();
        PI.setName("Pincode");
        PI.setValue(Pincode);
        request.addProperty(PI);

        PI = new PropertyInfo();
        PI.setName("Phone");
        PI.setValue(Phone);
        request.addProperty(PI);

        PI = new PropertyInfo();
        PI.setName("Email");
        PI.setValue(Email);
        request.addProperty(PI);

        PI = new PropertyInfo();
        PI.setName("AgentName");
        PI.setValue(AgentName);
        request.addProperty(PI);

        PI = new PropertyInfo();
        PI.setName("SchemeName");
        PI.setValue(SchemeName);
        request.addProperty(PI);

        PI = new PropertyInfo();
        PI.setName("FrDay");
        PI.setValue(FrDay);
        request.addProperty(PI);

        PI = new PropertyInfo();
        PI.setName("ToDay");
        PI.setValue(ToDay);
        request.addProperty(PI);

        PI = new PropertyInfo();
        PI.setName("StrAgentName");
        PI.setValue(StrAgentName);
        request.addProperty(PI);

        // Create envelope
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        // Set output SOAP object
        envelope.setOutputSoapObject(request);
        // Create HTTP call object
        HttpTransportSE androidHttpTransport = new HttpTransportSE(SOAP_ADDRESS);

        Object response = null;
        try {
            // Invoke web service
            androidHttpTransport.call(SOAP_ACTION, envelope);
            // Get the response
            response = envelope.getResponse();
        } catch (Exception exception) {
            response = exception.toString();
        }
        return response == null ? "" : response.toString();
    }

    /**
     * A fourteen-argument variant that sends the first thirteen properties of CallSavMaster plus
     * StrAgentName, again with SavNo first. SavTranLocal exposes fields with the same names.
     */
    public String CallSavTran(String StrCompCode, String SavNo, String Flag, String ChqDate, String ChqNo, String CashCountercode, String Node_Id, String Amount, String Name, String Cell, String EntMode, String UserCode, String Branch,String StrAgentName) {
        // The address is read fresh here, so a StrWebAddress set after construction still takes
        // effect; the operation name does not.
        SOAP_ADDRESS = MainActivity.StrWebAddress;
        // Create request
        SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE, OPERATION_NAME);
        // Property which holds input parameters
        PropertyInfo PI = new PropertyInfo();
        // Set Name
        PI.setName("SavNo");
        // Set Value
        PI.setValue(SavNo);
        // Add the property to request object
        request.addProperty(PI);

        PI = new PropertyInfo();
        PI.setName("StrCompCode");
        PI.setValue(StrCompCode);
        request.addProperty(PI);

        PI = new PropertyInfo();
        PI.setName("Flag");
        PI.setValue(Flag);
        request.addProperty(PI);

        PI = new PropertyInfo();
        PI.setName("ChqDate");
        PI.setValue(ChqDate);
        request.addProperty(PI);

        PI = new PropertyInfo();
        PI.setName("ChqNo");
        PI.setValue(ChqNo);
        request.addProperty(PI);

        PI = new PropertyInfo();
        PI.setName("CashCountercode");
        PI.setValue(CashCountercode);
        request.addProperty(PI);

        PI = new PropertyInfo();
        PI.setName("Node_Id");
        PI.setValue(Node_Id);
        request.addProperty(PI);

        PI = new PropertyInfo();
        PI.setName("Amount");
        PI.setValue(Amount);
        request.addProperty(PI);

        PI = new PropertyInfo();
        PI.setName("Name");
        PI.setValue(Name);
        request.addProperty(PI);

        PI = new PropertyInfo();
        PI.setName("Cell");
        PI.setValue(Cell);
        request.addProperty(PI);

        PI = new PropertyInfo();
        PI.setName("EntMode");
        PI.setValue(EntMode);
        request.addProperty(PI);

        PI = new PropertyInfo();
        PI.setName("UserCode");
        PI.setValue(UserCode);
        request.addProperty(PI);

        PI = new PropertyInfo();
        PI.setName("Branch");
        PI.setValue(Branch);
        request.addProperty(PI);

        PI = new PropertyInfo();
        PI.setName("StrAgentName");
        PI.setValue(StrAgentName);
        request.addProperty(PI);
        // Create envelope
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        // Set output SOAP object
        envelope.setOutputSoapObject(request);
        // Create HTTP call object
        HttpTransportSE androidHttpTransport = new HttpTransportSE(SOAP_ADDRESS);

        Object response = null;
        try {
            // Invoke web service
            androidHttpTransport.call(SOAP_ACTION, envelope);
            // Get the response
            response = envelope.getResponse();
        } catch (Exception exception) {
            response = exception.toString();
        }
        return response == null ? "" : response.toString();
    }
}
