package com.torravio.loan.validate;

import com.torravio.common.exception.TorravioException;
import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Field;
import com.torravio.dto.management.Record;
import com.torravio.dto.management.Table;

import org.apache.commons.lang.StringUtils;

/**
 * Valida que los campos de Whencondition existan desde el formulario
 */
public class VerifyControlField
{
	private static VerifyControlField INSTANCE=null;

	/**
	 * Singleton
	 * 
	 * @return
	 */
	public static VerifyControlField getInstance()
	{
		if (INSTANCE == null)
		{
			INSTANCE = new VerifyControlField();
		}
		return INSTANCE;

	}

	/**
	 * Verifica si existe el campo de control en el mantenimiento
	 * @param pDetail
	 * @param vNameControlFiel
	 * @throws Exception
	 */
	public void existField(Detail pDetail, String vNameControlFiel) throws Exception
	{
		Field vField=pDetail.findFieldByName(vNameControlFiel);
		if (vField == null || (vField != null && vField.getValue() == null) || (vField != null
				&& StringUtils.isBlank(vField.getStringValue())))
		{
			throw new TorravioException("DVI142", "CAMPO DE CONTROL {0} NO ENVIADO DESDE EL FORMULARIO",
					new Object[]{vNameControlFiel});
		}
	}

	/**
	 * Verifica si existe el campo de control de una tabla en el mantenimiento
	 * @param pDetail
	 * @param vNameTable
	 * @param vNameControlFiel
	 * @throws Exception
	 */
	public void existFieldInTable(Detail pDetail, String vNameTable, String vNameControlFiel) throws Exception
	{
		existTable(pDetail, vNameTable);
		Table table=pDetail.findTableByName(vNameTable);
		for (Record r:table.getRecords())
		{
			Field vField=r.findFieldByName(vNameControlFiel);
			if (vField == null || (vField != null && vField.getValue() == null) || (vField != null
					&& StringUtils.isBlank(vField.getStringValue())))
			{
				throw new TorravioException("DVI143", "CAMPO DE CONTROL {0} DE LA TABLA {1} NO ENVIADO DESDE EL FORMULARIO",
						new Object[]{vNameControlFiel, vNameTable});
			}
		}

	}

	/**
	 * Verifica si existe la tabla solicitada en el mantenimiento
	 * @param pDetail
	 * @param vNameTable
	 * @throws Exception
	 */
	public void existTable(Detail pDetail, String vNameTable) throws Exception
	{
		Table table=pDetail.findTableByName(vNameTable);
		if (table == null)
		{
			throw new TorravioException("DVI144", "LA TABLA {0} NO ES ENVIADA DESDE EL FORMULARIO.",
					new Object[]{vNameTable});
		}
	}
}
