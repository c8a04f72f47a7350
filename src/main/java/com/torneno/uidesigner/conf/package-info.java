/**
 * Makes elements in this package namespace-qualified by default for JAXB.
 */
@XmlSchema(elementFormDefault = XmlNsForm.QUALIFIED)
package com.torneno.uidesigner.conf;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
