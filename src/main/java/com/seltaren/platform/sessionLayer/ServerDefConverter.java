/*
 * Folds a server update (an MCSElement) into an array of ServerInfo records. A known server id
 * only has its state changed. An unknown id gets a new ServerDef from mkServerDef, patterned on a
 * reference server's URLs, which parseName splits into base, dash suffix and domain. All
 * definitions then go through ServerDef.organize, and the array is rebuilt around the result,
 * reusing the old ServerInfo objects by server id.
 */
package com.seltaren.platform.sessionLayer;

import com.seltaren.foundation.basicLogger.Log;
import com.seltaren.foundation.utils.ServerDef;
import com.seltaren.foundation.utils.ServerUrl;

import java.util.Vector;

/**
 * Converter to conveniently change serverDef into serverInfo. It detects the
 * change in serverdefs and converts them into serverinfo as required.
 */
public class ServerDefConverter
{
  /*
   * update ServerInfo list if changes in MCSElement are detected
   */
  public static ServerInfo[] merge(ServerInfo[] a,int at,MCSElement mcse)
  {
    int i,j,k,aLen= a.length;
    ServerDef osd,lsd= null;
    ServerInfo[] nsi= null;
    ServerDef[] nsd;
    
    // A matching id with an unchanged state returns the same array untouched. A changed state is
    // applied in place and mcse is cleared, so no new definition is built, but the list is still
    // reorganized below.
    for(i= 0;i < aLen;i++){
      if(a[i].server.id == mcse.serverId){
        if(a[i].server.state == mcse.state)
          return a;
        Log.info("Session: updating server["+a[i].server.id+"] state "+
          a[i].server.state+" to "+mcse.state);
        a[i].server.state= mcse.state;
        mcse= null;
        break;
      }
    }
    // a[at] supplies the protocol, port and host-name pattern for a new server, so at must be a
    // valid index even when only a state changed.
    osd= a[at].server;
    if(mcse!=null)
      lsd= mkServerDef(mcse,osd);
    if(mcse!=null && lsd==null)
      Log.warn("Ignore invalid/incomplete information for server "+mcse.serverId);
    else{
      // A new definition goes in the extra last slot before organize reorders the list.
      nsd= new ServerDef[lsd==null?aLen:aLen+1];
      if(lsd!=null){
        nsd[aLen]= lsd;
        Log.info("Session: merging "+lsd);
      }
      for(j= 0;j<aLen;j++)
        nsd[j]= a[j].server;
      nsd= ServerDef.organize(nsd);
      if(nsd==null)
        a= null;
      else{
        nsi= new ServerInfo[nsd.length];
        // Each organized definition is matched to its old ServerInfo by id, and only the new
        // server gets a fresh ServerInfo with no channel or transport set.
        for(k= 0;k<nsd.length;k++){
          for(j= 0;j<aLen;j++){
            if(nsd[k].id==a[j].server.id){
              nsi[k]= a[j];
              break;
            }
          }
          if(nsi[k]==null){
            nsi[k]= new ServerInfo();
            nsi[k].server= nsd[k];
          }
        }
        a= nsi;
      }
    }
    return a;
  }
  
  public static ServerDef mkServerDef(MCSElement mcse,ServerDef sd){
    ServerDef rsd= null;
    Vector urls;
    int i,n,serverPort,j,newProtocol;
    String newDomainName,domainSuffix= null;
    String[] nameParts,npt;
    
    // Without ports, or with neither domain names nor IPs, no definition can be built and null is
    // returned.
    if(mcse.ports==null || (mcse.domainNames==null&&mcse.IPs==null))
      rsd= null;
    else{
      urls= new Vector();
      // The reference server's first port is kept if the update offers it; otherwise the update's
      // first port is used.
      serverPort= mcse.ports[0];
      for(j= 0;j <mcse.ports.length;j++)
        if(mcse.ports[j]==sd.urlList[0].port)
          serverPort= mcse.ports[j];
      newProtocol= sd.urlList[0].protocol;
      if(mcse.domainNames!=null && mcse.domainNames.length>0){
        for(int k= 0;k <sd.urlList.length;k++){
          nameParts= parseName(sd.urlList[k].address);
          newDomainName= null;
          for(i= 0;i<mcse.domainNames.length;i++){
            npt= parseName(mcse.domainNames[i]);
            // For each old URL, the first update name whose domain part differs from the old
            // host's supplies a base name, which is joined with the old host's dash suffix and
            // domain.
            if(!nameParts[2].equals(npt[2])){
              newDomainName= npt[0];
              break;
            }
          }
          if(newDomainName!=null && newDomainName.length()!=0){
            domainSuffix= nameParts[1]+nameParts[2]; //other domain
            urls.addElement(new ServerUrl(newProtocol,newDomainName+domainSuffix,serverPort));
          }
        }
        for(i= 0;i<mcse.domainNames.length;i++)
          if(mcse.domainNames[i].length()!=0)
            urls.addElement(new ServerUrl(newProtocol,mcse.domainNames[i],serverPort));
      }
      if(urls.size() == 0){
        if(domainSuffix!=null){
          nameParts= parseName(mcse.name); //try use server name from MCSElement
          if(nameParts[0].length()>0){
            newDomainName= nameParts[0]+nameParts[1]+domainSuffix;
            urls.addElement(new ServerUrl(newProtocol,newDomainName,serverPort));
          }
        }
        if(mcse.IPs!=null)
          for(i= 0;i<mcse.IPs.length;i++)
            urls.addElement(new ServerUrl(newProtocol,mcse.IPs[i],serverPort));
      }
      n= urls.size();
      if(n == 0)
        rsd= null;
      else{
        rsd= new ServerDef(mcse.serverId,mcse.state);
        rsd.urlList= new ServerUrl[n];
        for(i= 0;i<n;i++){
          rsd.urlList[i]= (ServerUrl)urls.elementAt(i);
        }
      }
    }
    return rsd;
  }
  
  /**
   * Splits a host name into base, dash suffix and domain: "abc-x.y.z" gives "abc", "-x" and
   * ".y.z", with the domain lowercased. A name with no dot gets an empty domain, and a dash at
   * position zero is not split off.
   */
  public static String[] parseName(String nn){
    String[] parts= new String[3];
    int p1,p2;
    
    p1= nn.indexOf('.');
    parts[2]= p1<0?"":nn.substring(p1).toLowerCase();
    String d= p1>0?nn.substring(0,p1):nn;
    p2= d.lastIndexOf('-');
    parts[1]= p2>0?d.substring(p2):"";
    d= p2>0?d.substring(0,p2):d;
    parts[0]= d;
    return parts;
  }

}
