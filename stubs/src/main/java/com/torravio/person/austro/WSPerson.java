package com.torravio.person.austro;

import com.torravio.common.ClassPathFile;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the person web service (WSPerson), as TotalRisk calls it: card answers the credit cards of a person
 * from the file wsperson-tarjetas.csv of the classpath (stubs/src/main/resources) instead of the outside server.
 */
public class WSPerson
{

	private static final String CARDS = "wsperson-tarjetas.csv";

	/**
	 * The cards of the person with this identification type (code of TTIPOSIDENTIFICACIONID) and identification, a
	 * page of them: at most pRecords, from the card pFirst (0 the first). Each card is a map of its number (TARJETA)
	 * and its total debt (TOTAL).
	 */
	public List<Map<String, Object>> card(String pIdentificationType, String pIdentification, int pRecords, int pFirst)
			throws Exception
	{
		List<Map<String, Object>> cards = new ArrayList<Map<String, Object>>();
		BufferedReader reader = new BufferedReader(new InputStreamReader(new ClassPathFile(CARDS).getInputStream(),
				StandardCharsets.UTF_8));
		try
		{
			String line;
			while ((line = reader.readLine()) != null)
			{
				String[] values = line.trim().split(";");
				if (values.length == 4 && values[0].equals(pIdentificationType) && values[1].equals(pIdentification))
				{
					Map<String, Object> card = new HashMap<String, Object>();
					card.put("TARJETA", values[2]);
					card.put("TOTAL", new BigDecimal(values[3]));
					cards.add(card);
				}
			}
		}
		finally
		{
			reader.close();
		}
		return cards.subList(Math.min(pFirst, cards.size()), Math.min(pFirst + pRecords, cards.size()));
	}

}
