package com.ixsarex.sksrr;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class ReceiveNameFunctionWebArray {
    // SOAP Action URI again Namespace + Web method name
    public final String SOAP_ACTION = "http://tempuri.org/" + MainActivity.Strfunction;
    // Web method name
    public final String OPERATION_NAME = MainActivity.Strfunction;
    // Namespace of the Webservice - can be found in WSDL
    public final String WSDL_TARGET_NAMESPACE = "http://tempuri.org/";
    // Webservice URL - WSDL File location
    public String SOAP_ADDRESS;

    public ReceiveNameFunctionWebArray()
    {
        SOAP_ADDRESS=MainActivity.StrWebAddress;
    }
 public String CallQry(String StrSql,String CompCode,String CashCounterName) {
     Object results;
     SOAP_ADDRESS = MainActivity.StrWebAddress;
     // Create SoapObject request
     SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE, OPERATION_NAME);

     // Property which holds input parameters
     PropertyInfo StrFilter = new PropertyInfo();

     // Set Name
     StrFilter.setName("StrFilter");
     StrFilter.setValue(StrSql);

     // Add the property to request object
     request.addProperty(StrFilter);
     PropertyInfo StrCompCode = new PropertyInfo();

     // Set Name
     StrCompCode.setName("StrCompCode");
     StrCompCode.setValue(CompCode);

     // Add the property to request object
     request.addProperty(StrCompCode);
     PropertyInfo CashCounterCode = new PropertyInfo();

     // Set Name
     CashCounterCode.setName("CashCounterName");
     CashCounterCode.setValue(CashCounterName);

     // Add the property to request object
     request.addProperty(CashCounterCode);
     // Create envelope
     SoapSerializationEnvelope envelope = new SoapSerializationEnvelope
             (SoapEnvelope.VER11);
     envelope.dotNet = true;
     envelope.setOutputSoapObject(request);
     // Create HTTP call object
     HttpTransportSE androidHttpTransport = new HttpTransportSE(MainActivity.StrWebAddress);
     try {
         // Invoke web service
         androidHttpTransport.call(SOAP_ACTION, envelope);
         // Get the response
         results = envelope.getResponse();

     } catch (Exception e) {
         // Return the error message instead
         results = e.toString();
     }
     return results == null ? "" : results.toString();
 }
    public String CallSavMaster(String StrCompCode,String SavNo,String Flag,String ChqDate,String ChqNo,String CashCountercode, String Node_Id,String Amount,String Name,String Cell,String EntMode,String UserCode,String Branch,String WDSName,String DoorNo,String Add1,String Add2,String Add3,String Area,String City,String Pincode,String Phone,String Email,String AgentName,String SchemeName,String FrDay,String ToDay,String StrAgentName) {
        Object results;
        SOAP_ADDRESS = MainActivity.StrWebAddress;
        // Create SoapObject request
        SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE, OPERATION_NAME);

        // Property which holds input parameters
        PropertyInfo StrCompCodeNo=new PropertyInfo();

        // Set Name
        PropertyInfo SavNoNo=new PropertyInfo();
        SavNoNo.setName("SavNo");
        SavNoNo.setValue(SavNo);
        // Add the property to request object
        request.addProperty(SavNoNo);
        StrCompCodeNo.setName("StrCompCode");
        StrCompCodeNo.setValue(StrCompCode);
        // Add the property to request object
        request.addProperty(StrCompCodeNo);
        PropertyInfo FlagNo=new PropertyInfo();
        FlagNo.setName("Flag");
        FlagNo.setValue(Flag);
        // Add the property to request object
        request.addProperty(FlagNo);
        PropertyInfo ChqDateNo=new PropertyInfo();
        ChqDateNo.setName("ChqDate");
        ChqDateNo.setValue(ChqDate);
        // Add the property to request object
        request.addProperty(ChqDateNo);
        PropertyInfo ChqNoNo=new PropertyInfo();
        ChqNoNo.setName("ChqNo");
        ChqNoNo.setValue(ChqNo);
        // Add the property to request object
        request.addProperty(ChqNoNo);
        PropertyInfo CashCountercodeNo=new PropertyInfo();
        CashCountercodeNo.setName("CashCountercode");
        CashCountercodeNo.setValue(CashCountercode);
        // Add the property to request object
        request.addProperty(CashCountercodeNo);
        PropertyInfo Node_IdNo=new PropertyInfo();
        Node_IdNo.setName("Node_Id");
        Node_IdNo.setValue(Node_Id);
        // Add the property to request object
        request.addProperty(Node_IdNo);
        PropertyInfo AmountNo=new PropertyInfo();
        AmountNo.setName("Amount");
        AmountNo.setValue(Amount);
        // Add the property to request object
        request.addProperty(AmountNo);
        PropertyInfo NameNo=new PropertyInfo();
        NameNo.setName("Name");
        NameNo.setValue(Name);
        // Add the property to request object
        request.addProperty(NameNo);
        PropertyInfo CellNo=new PropertyInfo();
        CellNo.setName("Cell");
        CellNo.setValue(Cell);
        // Add the property to request object
        request.addProperty(CellNo);
        PropertyInfo EntModeNo=new PropertyInfo();
        EntModeNo.setName("EntMode");
        EntModeNo.setValue(EntMode);
        // Add the property to request object
        request.addProperty(EntModeNo);
        PropertyInfo UserCodeNo=new PropertyInfo();
        UserCodeNo.setName("UserCode");
        UserCodeNo.setValue(UserCode);
        // Add the property to request object
        request.addProperty(UserCodeNo);
        PropertyInfo BranchNo=new PropertyInfo();
        BranchNo.setName("Branch");
        BranchNo.setValue(Branch);
        // Add the property to request object
        request.addProperty(BranchNo);
        PropertyInfo WDSNameNo=new PropertyInfo();
        WDSNameNo.setName("WDSName");
        WDSNameNo.setValue(WDSName);
        // Add the property to request object
        request.addProperty(WDSNameNo);
        PropertyInfo DoorNoNo=new PropertyInfo();
        DoorNoNo.setName("DoorNo");
        DoorNoNo.setValue(DoorNo);
        // Add the property to request object
        request.addProperty(DoorNoNo);
        PropertyInfo Add1No=new PropertyInfo();
        Add1No.setName("Add1");
        Add1No.setValue(Add1);
        // Add the property to request object
        request.addProperty(Add1No);
        PropertyInfo Add2No=new PropertyInfo();
        Add2No.setName("Add2");
        Add2No.setValue(Add2);
        // Add the property to request object
        request.addProperty(Add2No);
        PropertyInfo Add3No=new PropertyInfo();
        Add3No.setName("Add3");
        Add3No.setValue(Add3);
        // Add the property to request object
        request.addProperty(Add3No);
        PropertyInfo AreaNo=new PropertyInfo();
        AreaNo.setName("Area");
        AreaNo.setValue(Area);
        // Add the property to request object
        request.addProperty(AreaNo);
        PropertyInfo CityNo=new PropertyInfo();
        CityNo.setName("City");
        CityNo.setValue(City);
        // Add the property to request object
        request.addProperty(CityNo);
        PropertyInfo PincodeNo=new PropertyInfo();
        PincodeNo.setName("Pincode");
        PincodeNo.setValue(Pincode);
        // Add the property to request object
        request.addProperty(PincodeNo);
        PropertyInfo PhoneNo=new PropertyInfo();
        PhoneNo.setName("Phone");
        PhoneNo.setValue(Phone);
        // Add the property to request object
        request.addProperty(PhoneNo);
        PropertyInfo EmailNo=new PropertyInfo();
        EmailNo.setName("Email");
        EmailNo.setValue(Email);
        // Add the property to request object
        request.addProperty(EmailNo);
        PropertyInfo AgentNameNo=new PropertyInfo();
        AgentNameNo.setName("AgentName");
        AgentNameNo.setValue(AgentName);
        // Add the property to request object
        request.addProperty(AgentNameNo);
        PropertyInfo SchemeNameNo=new PropertyInfo();
        SchemeNameNo.setName("SchemeName");
        SchemeNameNo.setValue(SchemeName);
        // Add the property to request object
        request.addProperty(SchemeNameNo);
        PropertyInfo FrDayNo=new PropertyInfo();
        FrDayNo.setName("FrDay");
        FrDayNo.setValue(FrDay);
        // Add the property to request object
        request.addProperty(FrDayNo);
        PropertyInfo ToDayNo=new PropertyInfo();
        ToDayNo.setName("ToDay");
        ToDayNo.setValue(ToDay);
        // Add the property to request object
        request.addProperty(ToDayNo);
        PropertyInfo StrAgentNameNo=new PropertyInfo();
        StrAgentNameNo.setName("StrAgentName");
        StrAgentNameNo.setValue(StrAgentName);
        // Add the property to request object
        request.addProperty(StrAgentNameNo);
        // Create envelope
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope
                (SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        // Create HTTP call object
        HttpTransportSE androidHttpTransport = new HttpTransportSE(SOAP_ADDRESS);
        try {
            // Invoke web service
            androidHttpTransport.call(SOAP_ACTION, envelope);
            // Get the response
            results = envelope.getResponse();

        } catch (Exception e) {
            // Return the error message instead
            results = e.toString();
        }
        return results == null ? "" : results.toString();
    }
    public String CallSavTran(String StrCompCode,String[] SavNo,String Flag,String ChqDate,String ChqNo,String CashCountercode, String Node_Id,String Amount,String Name,String Cell,String EntMode,String UserCode,String Branch,String StrAgentName) {
        Object results;
        SOAP_ADDRESS = MainActivity.StrWebAddress;
        // Create SoapObject request
        SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE, OPERATION_NAME);

        // Property which holds input parameters
        PropertyInfo StrCompCodeNo=new PropertyInfo();

        // Set Name
        PropertyInfo SavNoNo=new PropertyInfo();
        SavNoNo.setName("SavNo");
        SavNoNo.setValue(SavNo);
        // Add the property to request object
        request.addProperty(SavNoNo);
        StrCompCodeNo.setName("StrCompCode");
        StrCompCodeNo.setValue(StrCompCode);
        // Add the property to request object
        request.addProperty(StrCompCodeNo);
        PropertyInfo FlagNo=new PropertyInfo();
        FlagNo.setName("Flag");
        FlagNo.setValue(Flag);
        // Add the property to request object
        request.addProperty(FlagNo);
        PropertyInfo ChqDateNo=new PropertyInfo();
        ChqDateNo.setName("ChqDate");
        ChqDateNo.setValue(ChqDate);
        // Add the property to request object
        request.addProperty(ChqDateNo);
        PropertyInfo ChqNoNo=new PropertyInfo();
        ChqNoNo.setName("ChqNo");
        ChqNoNo.setValue(ChqNo);
        // Add the property to request object
        request.addProperty(ChqNoNo);
        PropertyInfo CashCountercodeNo=new PropertyInfo();
        CashCountercodeNo.setName("CashCountercode");
        CashCountercodeNo.setValue(CashCountercode);
        // Add the property to request object
        request.addProperty(CashCountercodeNo);
        PropertyInfo Node_IdNo=new PropertyInfo();
        Node_IdNo.setName("Node_Id");
        Node_IdNo.setValue(Node_Id);
        // Add the property to request object
        request.addProperty(Node_IdNo);
        PropertyInfo AmountNo=new PropertyInfo();
        AmountNo.setName("Amount");
        AmountNo.setValue(Amount);
        // Add the property to request object
        request.addProperty(AmountNo);
        PropertyInfo NameNo=new PropertyInfo();
        NameNo.setName("Name");
        NameNo.setValue(Name);
        // Add the property to request object
        request.addProperty(NameNo);
        PropertyInfo CellNo=new PropertyInfo();
        CellNo.setName("Cell");
        CellNo.setValue(Cell);
        // Add the property to request object
        request.addProperty(CellNo);
        PropertyInfo EntModeNo=new PropertyInfo();
        EntModeNo.setName("EntMode");
        EntModeNo.setValue(EntMode);
        // Add the property to request object
        request.addProperty(EntModeNo);
        PropertyInfo UserCodeNo=new PropertyInfo();
        UserCodeNo.setName("UserCode");
        UserCodeNo.setValue(UserCode);
        // Add the property to request object
        request.addProperty(UserCodeNo);
        PropertyInfo BranchNo=new PropertyInfo();
        BranchNo.setName("Branch");
        BranchNo.setValue(Branch);
        // Add the property to request object
        request.addProperty(BranchNo);
        PropertyInfo StrAgentNameNo=new PropertyInfo();
        StrAgentNameNo.setName("StrAgentName");
        StrAgentNameNo.setValue(StrAgentName);
        // Add the property to request object
        request.addProperty(StrAgentNameNo);
        // Create envelope
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope
                (SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        // Create HTTP call object
        HttpTransportSE androidHttpTransport = new HttpTransportSE(SOAP_ADDRESS);
        try {
            // Invoke web service
            androidHttpTransport.call(SOAP_ACTION, envelope);
            // Get the response
            results = envelope.getResponse();

        } catch (Exception e) {
            // Return the error message instead
            results = e.toString();
        }
        return results == null ? "" : results.toString();
    }
}
